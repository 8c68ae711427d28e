/*
 * Keeps one process-wide package name, checks RSA signatures, and hands channel results to the
 * game by posting them to a ChannelHandler, so each callback runs on the thread behind that
 * handler rather than the caller's. Each send method picks the callback from the result code
 * alone. For purchase and consume successes, the store's purchase JSON is turned into a
 * PurchaseInfo only when the posted task runs, through the provider's own helper.
 */
package com.zenbevio.udp.sdk.internal;

import android.util.Base64;

import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;

public class Utils {
    /**
     * Static and shared by all callers; null until setPackageName runs, which
     * ChannelProviderApplicationExtension.onCreate does at app start.
     */
    private static String packageName;

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    // Checks a SHA1withRSA signature (base64) of data against a base64 X.509 RSA public key, and
    // throws when it does not match.
    public static void verifyRsa(String data, String signature, String base64PublicKey) throws GeneralSecurityException {
        Signature verifier = Signature.getInstance("SHA1withRSA");
        // Malformed base64 in the key or signature makes Base64.decode throw
        // IllegalArgumentException rather than the declared GeneralSecurityException.
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
        // The data is hashed as UTF-8 bytes, so it must be byte-for-byte the text the signer used;
        // WalletStandIn also signs UTF-8.
        verifier.update(data.getBytes(StandardCharsets.UTF_8));
        if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
            throw new SignatureException("Signature does not match");
        }
    }

    /**
     * Only SDK_INIT_SUCCESS counts as success; any other code sends just the message, and userId
     * and loginToken are not passed on.
     */
    public static void sendInitMessage(ChannelHandler handler, String channel, final int resultCode, final String message, final String userId, final String loginToken, final InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == ResultCode.SDK_INIT_SUCCESS) {
                    callback.onInitialized(userId, loginToken);
                } else {
                    callback.onInitializeFailed(message);
                }
            }
        });
    }

    /**
     * Three outcomes: success, SDK_PURCHASE_CANCEL, and every other code as a failure carrying
     * only the message.
     */
    public static void sendPurchaseMessage(final ChannelHandler handler, String channel, final int resultCode, final String purchaseJson, final String message, final PurchaseCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == ResultCode.SDK_PURCHASE_SUCCESS) {
                    // The conversion runs inside the posted task, so an exception thrown by the
                    // helper surfaces on the handler's thread, not to the caller of
                    // sendPurchaseMessage.
                    callback.onPurchase(toPurchaseInfo(handler, purchaseJson));
                } else if (resultCode == ResultCode.SDK_PURCHASE_CANCEL) {
                    callback.onPurchaseCanceled(message);
                } else {
                    callback.onPurchaseFailed(message);
                }
            }
        });
    }

    /**
     * The InventoryInfo reaches the game unchanged; any code other than
     * SDK_QUERY_INVENTORY_SUCCESS reports only the message.
     */
    public static void sendQueryInventoryMessage(ChannelHandler handler, String channel, final int resultCode, final InventoryInfo inventoryInfo, final String message, final PurchaseCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == ResultCode.SDK_QUERY_INVENTORY_SUCCESS) {
                    callback.onQueryInventory(inventoryInfo);
                } else {
                    callback.onQueryInventoryFailed(message);
                }
            }
        });
    }

    public static void sendConsumeMessage(final ChannelHandler handler, String channel, final int resultCode, final String purchaseJson, final String message, final PurchaseCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == ResultCode.SDK_CONSUME_PURCHASE_SUCCESS) {
                    // Converted at delivery time in the same way as a successful purchase.
                    callback.onPurchaseConsumed(toPurchaseInfo(handler, purchaseJson));
                } else {
                    callback.onPurchaseConsumeFailed(message);
                }
            }
        });
    }

    /**
     * getHelper returns a raw ChannelProviderHelper, hence the unchecked call. Both steps use the
     * same provider's helper, so the purchase object produced by jsonString2Purchase has the type
     * purchase2PurchaseInfo expects.
     */
    @SuppressWarnings("unchecked")
    private static PurchaseInfo toPurchaseInfo(ChannelHandler handler, String purchaseJson) {
        ChannelProviderHelper helper = handler.getProvider().getHelper();
        return helper.purchase2PurchaseInfo(handler, helper.jsonString2Purchase(purchaseJson));
    }
}

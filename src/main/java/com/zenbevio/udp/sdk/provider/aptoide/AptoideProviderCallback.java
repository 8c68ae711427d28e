/*
 * Serves as the listener that the Aptoide purchasing layer calls back for setup, purchase,
 * inventory and consume results. It turns each IabResult into a UDP message through the Utils send
 * methods, tagged with the APTOIDE channel. One constructor stores an InitCallback for setup, and
 * the other stores a PurchaseCallback for every other operation, so the unused field stays null. A
 * purchase is checked against the app's RSA public key before it is reported as a success or added
 * to an inventory.
 */
package com.zenbevio.udp.sdk.provider.aptoide;

import com.zenbevio.udp.aptoide.IabHelper;
import com.zenbevio.udp.aptoide.IabResult;
import com.zenbevio.udp.aptoide.Inventory;
import com.zenbevio.udp.aptoide.Purchase;
import com.zenbevio.udp.aptoide.SkuDetails;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.List;

public class AptoideProviderCallback implements IabHelper.OnConsumeFinishedListener, IabHelper.QueryInventoryFinishedListener, IabHelper.OnConsumeMultiFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener {

    private ChannelHandler handler;
    /**
     * Set only by the init constructor; onIabSetupFinished is the only method that passes it on.
     */
    private InitCallback udpInitCallback;
    /**
     * Set only by the purchase constructor; it is null in an instance built for setup.
     */
    private PurchaseCallback udpPurchaseCallback;

    private static final String CHANNEL = "APTOIDE";

    private AptoideHelper aptoideHelper;

    public AptoideProviderCallback(ChannelHandler handler, InitCallback initCallback) {
        aptoideHelper = AptoideHelper.getInstance();
        this.handler = handler;
        this.udpInitCallback = initCallback;
    }

    public AptoideProviderCallback(ChannelHandler handler, PurchaseCallback purchaseCallback) {
        aptoideHelper = AptoideHelper.getInstance();
        this.handler = handler;
        this.udpPurchaseCallback = purchaseCallback;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Logger.logInfo("Setup finished.");
        // A failure sends SDK_INIT_ERROR with the result message, while success sends
        // SDK_INIT_SUCCESS with empty strings.
        if (result.isFailure()) {
            // Oh no, there was a problem.
            Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_ERROR, result.getMessage(), "", "", udpInitCallback);
            return;
        }
        Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_SUCCESS, "", "", "", udpInitCallback);
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {

        if (result.isSuccess() && info != null) {
            try {
                // verifyRsa signals rejection by throwing GeneralSecurityException, so a failed
                // check still sends the purchase JSON but with SDK_PURCHASE_FAILED and the
                // exception message.
                Utils.verifyRsa(info.getOriginalJson(), info.getSignature(), handler.getAppInfo().getRSAPublicKey());
            } catch (GeneralSecurityException e) {
                Logger.logError("Failed to verify signature for purchase " + info.getSku());
                Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED, aptoideHelper.purchase2JsonString(info), e.getMessage(), udpPurchaseCallback);
                return;
            }
            // The payload is the signature, original JSON and token snapshot from
            // purchase2JsonString.
            Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_SUCCESS, aptoideHelper.purchase2JsonString(info), "", udpPurchaseCallback);
        } else {
            // Only a user cancel is reported to the game as a cancel.
            int code = result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED ?
                    ResultCode.SDK_PURCHASE_CANCEL : ResultCode.SDK_PURCHASE_FAILED;
            // Failure messages carry null instead of purchase JSON.
            Utils.sendPurchaseMessage(handler, CHANNEL, code, null, result.getMessage(), udpPurchaseCallback);
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        /*
         * When the query fails, no product is added
         */
        if ( result.isSuccess() && inv != null) {
            InventoryInfo inventoryInfo = new InventoryInfo();
            List<SkuDetails> skuDetails = inv.getAllSkus();
            // Every sku detail becomes a ProductInfo, whatever the state of the purchases.
            for (SkuDetails sku : skuDetails) {
                inventoryInfo.addProductInfo(aptoideHelper.product2ProductInfo(handler, sku));
            }
            List<Purchase> purchases = inv.getAllPurchases();
            for (Purchase purchase : purchases) {
                try {
                    // A purchase that fails verification is logged and left out, but the query is
                    // still reported as a success with the remaining purchases.
                    Utils.verifyRsa(purchase.getOriginalJson(), purchase.getSignature(), handler.getAppInfo().getRSAPublicKey());
                    inventoryInfo.addPurchaseInfo(aptoideHelper.purchase2PurchaseInfo(handler, purchase));
                } catch (GeneralSecurityException e) {
                    Logger.logError("Failed to verify signature for purchase " + purchase.getSku());
                }
            }
            Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventoryInfo, "", udpPurchaseCallback);
        } else {
            // A failed query or a null inventory sends SDK_QUERY_INVENTORY_FAILED with no
            // InventoryInfo.
            Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, result.getMessage(), udpPurchaseCallback);
        }

    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Logger.logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);

        // A successful result with a null purchase is still reported as a consume failure.
        if (result.isSuccess() && purchase != null) {
            Logger.logDebug("Consumption succeeded.");

            Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, aptoideHelper.purchase2JsonString(purchase), "", udpPurchaseCallback);
        } else {
            Logger.logDebug("Error while consuming: " + result);
            Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, null, result.getMessage(), udpPurchaseCallback);

        }

    }

    @Override
    public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
        Iterator<Purchase> iteratorP = purchases.iterator();
        Iterator<IabResult> iteratorR = results.iterator();
        // Purchases and results are paired by position, and the loop stops at the shorter list, so
        // any extra entries in the longer list get no message. Each pair sends its own consume
        // message, so the callback fires once per pair.
        while (iteratorP.hasNext() && iteratorR.hasNext()) {
            Purchase purchase = iteratorP.next();
            IabResult result = iteratorR.next();
            Logger.logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess() && purchase != null) {
                Logger.logDebug("Consumption succeeded.");

                Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, aptoideHelper.purchase2JsonString(purchase), "", udpPurchaseCallback);
            } else {
                Logger.logDebug("Error while consuming: " + result);
                Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, null, result.getMessage(), udpPurchaseCallback);

            }
        }
    }

}

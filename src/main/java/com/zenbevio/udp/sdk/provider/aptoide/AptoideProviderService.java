/*
 * Connects the Aptoide channel to the UDP provider interface. The four-argument init obtains the
 * AptoideHelper and AptoidePurchasing singletons and saves the handler; purchase, queryInventory,
 * consumePurchase and consumePurchases read those fields, so that init must run first. Each
 * operation creates a new AptoideProviderCallback around the caller's callback, which routes the
 * result back as a UDP message. Purchases to consume are rebuilt from the JSON snapshot stored in
 * each PurchaseInfo.
 */
package com.zenbevio.udp.sdk.provider.aptoide;

import android.app.Activity;
import android.content.Intent;

import com.zenbevio.udp.aptoide.AptoideDownloadActivity;
import com.zenbevio.udp.aptoide.AptoidePurchasing;
import com.zenbevio.udp.aptoide.IabHelper;
import com.zenbevio.udp.aptoide.PayloadHelper;
import com.zenbevio.udp.aptoide.Purchase;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.UdpPayloadHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AptoideProviderService extends ChannelProviderService {

    private static final String CHANNEL = "APTOIDE";

    private static final String DISPLAY_NAME = "Aptoide";

    private AptoidePurchasing aptoidePurchasing;

    private AptoideHelper aptoideHelper;

    /**
     * Saved by the four-argument init and passed into every callback created afterwards.
     */
    private ChannelHandler handler;

    @Override
    public String getProviderName() {
        return CHANNEL;
    }

    @Override
    public String getProviderDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler, InitCallback initCallback) {
        aptoideHelper = AptoideHelper.getInstance();
        aptoidePurchasing = AptoidePurchasing.getInstance();
        this.handler = handler;
        // The application context is passed rather than the activity, together with the app's RSA
        // public key; setup results come back through the init callback.
        aptoidePurchasing.init(activity.getApplicationContext(), appInfo.getRSAPublicKey(), new AptoideProviderCallback(handler, initCallback));

    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler, HashMap<String, String> cpConfigs, InitCallback initCallback) {
        super.init(activity, appInfo, handler, cpConfigs, initCallback);
    }

    @Override
    public void handlePremiseValidationError(Activity activity, int responseCode) {
        // A wallet download activity is started only when the wallet is missing; responseCode is
        // not read. The activity runs in a new task because of FLAG_ACTIVITY_NEW_TASK.
        if (!IabHelper.hasWalletInstalled(activity)) {
            Intent i = new Intent(activity, AptoideDownloadActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        }
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo, PurchaseCallback purchaseCallback) {
        // The payload is built in two layers. First UdpPayloadHelper combines the developer
        // payload with the game order id, which AptoideHelper later splits back into payload and
        // cp order id. Then PayloadHelper wraps the result again with the game order id.
        String developerPayload = UdpPayloadHelper.buildIntentPayload(purchaseInfo.getDeveloperPayload(), purchaseInfo.getGameOrderId());

        developerPayload = PayloadHelper.buildIntentPayload(purchaseInfo.getGameOrderId(), developerPayload);

        aptoidePurchasing.purchase(activity, purchaseInfo.getProductId(), developerPayload, new AptoideProviderCallback(handler, purchaseCallback));
    }


    @Override
    public void queryInventory(String[] skus, PurchaseCallback purchaseCallback) {
        // The sku array is passed as a fixed-size list view.
        aptoidePurchasing.queryInventory(Arrays.asList(skus), new AptoideProviderCallback(handler, purchaseCallback));
    }


    @Override
    public void consumePurchase(PurchaseInfo purchaseInfo, PurchaseCallback purchaseCallback) {
        aptoidePurchasing.consume(aptoideHelper.purchaseInfo2Purchase(purchaseInfo), new AptoideProviderCallback(handler, purchaseCallback));
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfos, PurchaseCallback purchaseCallback) {
        // The list is presized to the input. An entry whose stored JSON cannot be parsed is added
        // as null, because purchaseInfo2Purchase returns null in that case.
        List<Purchase> purchases = new ArrayList<>(purchaseInfos.size());
        for (PurchaseInfo purchaseInfo : purchaseInfos) {
            purchases.add(aptoideHelper.purchaseInfo2Purchase(purchaseInfo));
        }
        aptoidePurchasing.consume(purchases, new AptoideProviderCallback(handler, purchaseCallback));
    }

    @Override
    public ChannelProviderHelper getHelper() {
        // Null until init has set it.
        return aptoideHelper;
    }
}

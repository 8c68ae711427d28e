/*
 * Base class that each store channel extends. It covers naming, setup, purchasing, inventory
 * queries, single and batch consumes, and handling a premise validation error, and getHelper
 * supplies the converter between the channel's own types and the SDK's. Every operation takes the
 * game's callback directly rather than returning a result.
 */
package com.zenbevio.udp.sdk.provider;

import android.app.Activity;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;

import java.util.HashMap;
import java.util.List;

public abstract class ChannelProviderService {

    public abstract String getProviderName();

    public abstract String getProviderDisplayName();

    public abstract void init(Activity activity, AppInfo appInfo, ChannelHandler handler, InitCallback initCallback);

    // A channel that reads no CP configs is initialised as if none were given.
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler, HashMap<String, String> cpConfigs, InitCallback initCallback) {
        // The config map is dropped here, so a channel that needs it must override this overload.
        init(activity, appInfo, handler, initCallback);
    }

    public abstract void handlePremiseValidationError(Activity activity, int responseCode);

    public abstract void purchase(Activity activity, PurchaseInfo purchaseInfo, PurchaseCallback purchaseCallback);

    public abstract void queryInventory(String[] skus, PurchaseCallback purchaseCallback);

    public abstract void consumePurchase(PurchaseInfo purchaseInfo, PurchaseCallback purchaseCallback);

    public abstract void consumePurchases(List<PurchaseInfo> purchaseInfos, PurchaseCallback purchaseCallback);

    /**
     * Raw type, so callers such as Utils.toPurchaseInfo use it unchecked.
     */
    public abstract ChannelProviderHelper getHelper();
}

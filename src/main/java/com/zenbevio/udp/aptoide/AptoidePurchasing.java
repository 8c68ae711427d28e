/*
 * Singleton front end for wallet billing. init builds two IabHelper instances from the same key:
 * helper is used for purchases and consumption, and cdpHelper, built with false, is used for
 * inventory queries. purchase stores the finish listener and opens AptoidePurchasingActivity with
 * the SKU and payload as extras. The package-private launchPurchaseFlow and onActivityResult then
 * use that stored listener. A non-null listener marks a purchase as pending and blocks a second
 * one until it is cleared.
 */
package com.zenbevio.udp.aptoide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

public class AptoidePurchasing {

    static final String DEVELOPER_PAYLOAD = "developerPayload";
    static final String SKU = "sku";
    private static AptoidePurchasing instance;
    private IabHelper helper;
    private IabHelper cdpHelper;
    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener;

    private AptoidePurchasing() {
    }

    /**
     * Creates the shared instance on first use; synchronized so two concurrent first calls cannot
     * each build one.
     */
    public synchronized static AptoidePurchasing getInstance() {
        if (instance == null) {
            instance = new AptoidePurchasing();
        }

        return instance;
    }

    public void init(Context context, String key, final IabHelper.OnIabSetupFinishedListener listener) {

        // With no wallet installed, no helpers are created: the install screen opens and setup is
        // reported as failed with code 2.
        if (!IabHelper.hasWalletInstalled(context)) {
            Intent intent = new Intent(context, AptoideDownloadActivity.class);
            // NEW_TASK is needed because context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(2, "Please Install Wallet"));
            }
            return;
        }

        helper = new IabHelper(context, key, true);
        helper.startSetup(listener);

        cdpHelper = new IabHelper(context, key, false);
        // The same setup listener is handed to both helpers.
        cdpHelper.startSetup(listener);
    }

    public void purchase(Activity activity, String sku, String developerPayload, final IabHelper.OnIabPurchaseFinishedListener listener) {
        // A stored listener means a purchase is still pending; only onActivityResult or
        // clearPurchaseFinishListener resets it.
        if (purchaseFinishedListener != null) {
            helper.logWarn("already purchasing");
            return;
        }
        Intent intent = new Intent(activity, AptoidePurchasingActivity.class);
        intent.putExtra(SKU, sku);
        intent.putExtra(DEVELOPER_PAYLOAD, developerPayload);
        purchaseFinishedListener = listener;
        activity.startActivity(intent);
    }

    public void consume(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
        try {
            helper.consumeAsync(purchase, listener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            helper.logWarn("already consuming");
            // Reports the in-progress failure through the listener so the caller still gets a
            // callback.
            listener.onConsumeFinished(purchase, e.getResult());
        }
    }

    public void consume(final List<Purchase> purchases, final IabHelper.OnConsumeMultiFinishedListener listener) {
        try {
            helper.consumeAsync(purchases, listener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            helper.logWarn("already consuming");
            // Sends one copy of the failure result per purchase, so three purchases yield a list
            // of three identical results.
            listener.onConsumeMultiFinished(purchases, Collections.nCopies(purchases.size(), e.getResult()));
        }
    }

    public void queryInventory(final List<String> skuList, final IabHelper.QueryInventoryFinishedListener listener) {
        // True only for a non-null, non-empty list; null or an empty list gives false and skips
        // the item detail lookup.
        boolean queryItemDetails = (skuList != null && skuList.size() != 0);

        try {
            cdpHelper.queryInventoryAsync(queryItemDetails, skuList, null, listener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            cdpHelper.logWarn("already querying inventory");
            listener.onQueryInventoryFinished(e.getResult(), null);
        }
    }

    public void enableDebugLogging(boolean enabled) {
        // Only the purchase helper is changed; cdpHelper keeps its own logging setting.
        helper.enableDebugLogging(enabled);
    }

    public void enableDebugLogging(boolean enabled, String tag) {
        helper.enableDebugLogging(enabled, tag);
    }

    void launchPurchaseFlow(Activity activity, String sku, String developerPayload, DialogInterface.OnDismissListener listener) {
        try {
            // Rechecked at launch time; if the wallet is absent, the caller's dismiss listener
            // goes to the install dialog instead of a purchase.
            if (!IabHelper.hasWalletInstalled(activity)) {
                IabHelper.showWalletInstallDialog(activity, listener);
                return;
            }
            // 10001 is the request code passed for the buy screen's result.
            helper.launchPurchaseFlow(activity, sku, 10001, purchaseFinishedListener, developerPayload);
            // No buy screen opened: the failure is reported already.
            if (helper.purchaseListener == null) {
                listener.onDismiss(null);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            helper.logWarn("already purchasing");
            // The failure goes to the stored purchase listener first, then the dismiss callback
            // runs so the caller can close.
            purchaseFinishedListener.onIabPurchaseFinished(e.getResult(), null);
            listener.onDismiss(null);
        }
    }

    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clearing first lets a new purchase start even when the helper does not handle this
        // result.
        clearPurchaseFinishListener();
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    void clearPurchaseFinishListener() {
        purchaseFinishedListener = null;
    }
}

/*
 * Talks to the wallet's billing service through the AppcoinsBilling interface. startSetup binds to
 * the wallet package and reports whether in-app billing is supported; every later call uses the
 * service stored by that connection. Purchase, inventory and consume operations share one
 * asyncOperation slot, guarded by flagStartAsync and flagEndAsync, so starting a second operation
 * before the first ends throws IabAsyncInProgressException. A purchase sends the wallet's buy
 * intent and completes only when the host passes its activity result to handleActivityResult.
 * Inventory queries and consumes run on a new thread and post their listener back onto the
 * caller's looper.
 */
package com.zenbevio.udp.aptoide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.appcoins.billing.AppcoinsBilling;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Drives the AppCoins wallet's billing service, one asynchronous operation at a time.
public class IabHelper {
    /**
     * The service intent is bound to this package, and hasWalletInstalled looks up the same
     * package.
     */
    private static final String WALLET_PACKAGE = "com.appcoins.wallet";
    private static final String BIND_ACTION = "com.appcoins.wallet.iab.action.BIND";
    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes mark failures detected inside the helper rather than answered by the service;
     * IabAsyncInProgressException uses -1008 the same way.
     */
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context context;
    private final String name;
    private boolean debugLog;
    private String debugTag = "IabHelper";
    /**
     * Null until onServiceConnected runs and again after a disconnect. Every operation calls
     * through it, so setup must have connected before any of them is used.
     */
    private AppcoinsBilling service;
    /**
     * Name of the operation in progress, or null when idle. It is read and written only inside the
     * synchronized flag methods, because worker threads end operations.
     */
    private String asyncOperation;
    /**
     * Request code of the pending purchase; handleActivityResult ignores results that carry any
     * other code.
     */
    private int purchaseRequestCode;
    /**
     * Listener of the pending purchase. It is set only once the buy intent is about to be sent,
     * and cleared when that result is handled.
     */
    OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The purchasing flag only chooses the name that prefixes this helper's log lines.
     */
    public IabHelper(Context context, String base64PublicKey, boolean purchasing) {
        this.context = context;
        name = purchasing ? "purchase helper" : "inventory helper";
    }

    /**
     * The package manager throws NameNotFoundException when the wallet package is absent, and that
     * exception is the not-installed answer.
     */
    public static boolean hasWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The install button opens a market details view for the wallet package, and skip only closes
     * the dialog. The listener runs on every dismissal, whichever button or back press caused it.
     */
    public static void showWalletInstallDialog(final Activity activity, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wallet_missing)
                .setMessage(R.string.install_wallet_from_iab)
                .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WALLET_PACKAGE)));
                    }
                })
                .setNegativeButton(R.string.skip, null)
                .setOnDismissListener(listener)
                .show();
    }

    /**
     * The result arrives later, once the service connects, with isBillingSupported's answer as the
     * response code. Only when bindService returns false is the listener called at once, with
     * BILLING_UNAVAILABLE. If the bind succeeds but never connects, the listener is not called.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                service = AppcoinsBilling.Stub.asInterface(binder);
                IabResult result;
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, "Billing setup answered " + response);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception in setup");
                }
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Operations started after this point find no service until a new setup connects.
                service = null;
            }
        };
        Intent intent = new Intent(BIND_ACTION).setPackage(WALLET_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    /**
     * Claims the async slot first, so a concurrent operation throws before any service call is
     * made. On success the slot stays held and the listener is stored until handleActivityResult
     * runs. Every failure path releases the slot and calls the listener at once with a null
     * purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            // Bundle.getInt returns 0 for a missing key, so a bundle without RESPONSE_CODE counts
            // as OK.
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the intent is sent, so that the result, which arrives later, can
                // be matched to this request.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy item " + sku);
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send buy intent");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception in purchase");
        }
        flagEndAsync();
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Returns false and changes nothing when the code is not the purchase's. Otherwise it ends the
     * async slot and maps the result. RESULT_CANCELED gives USER_CANCELLED. Missing data or any
     * other non-OK result code gives BAD_RESPONSE. A non-zero RESPONSE_CODE extra is passed
     * through as it is; for example, RESULT_OK with code 3 gives IabResult(3, "Purchase failed").
     * Anything else is parsed, and unreadable JSON gives BAD_RESPONSE.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode) {
            return false;
        }
        flagEndAsync();
        // The stored listener is cleared before it is called, so a callback that starts a new
        // purchase keeps its own listener.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled");
        } else if (data == null || resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Unknown purchase result");
        } else if (data.getIntExtra(RESPONSE_CODE, 0) != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Purchase failed");
        } else {
            try {
                purchase = newPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Unreadable purchase data");
            }
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Must be called on a thread that has a looper, because the Handler built here posts the
     * listener back to that thread. Owned purchases are queried first, and details are asked only
     * when that answered OK and querySkuDetails is true. A non-OK response still delivers the
     * partly filled inventory.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final Handler caller = new Handler(Looper.myLooper());
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(inventory);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inventory, moreItemSkus);
                    }
                    result = new IabResult(response, "Inventory query answered " + response);
                } catch (RemoteException | JSONException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Inventory query failed: " + e);
                }
                // The slot is released on the worker before the post, so the listener can start
                // another operation straight away.
                flagEndAsync();
                final IabResult finalResult = result;
                caller.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Wraps the purchase in a one-element list; the listener gets that purchase and its single
     * result.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        consumeAsyncInternal(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        consumeAsyncInternal(purchases, null, listener);
    }

    /**
     * Consumes the purchases in order on a worker thread and collects one result per purchase, in
     * the same order. A failed consume does not stop the loop. When singleListener is set it is
     * used and reads index 0, which the single overload always fills; otherwise multiListener gets
     * both lists.
     */
    private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener, final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
        final Handler caller = new Handler(Looper.myLooper());
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                flagEndAsync();
                caller.post(new Runnable() {
                    @Override
                    public void run() {
                        if (singleListener != null) {
                            singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        } else {
                            multiListener.onConsumeMultiFinished(purchases, results);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Failures are returned rather than thrown, so one bad purchase leaves the rest of a batch to
     * be consumed.
     */
    private IabResult consume(Purchase purchase) {
        // A null purchase stands for stored purchase data that could not be read.
        if (purchase == null) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Unreadable purchase data");
        }
        try {
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
            return new IabResult(response, "Consume of " + purchase.getSku() + " answered " + response);
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception in consume");
        }
    }

    /**
     * Pages through owned purchases. Each call passes the previous continuation token, null on the
     * first call. The loop ends when the token comes back null or empty. A non-OK page returns its
     * code at once and keeps the purchases added from earlier pages. The data and signature lists
     * are paired by index.
     */
    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        String continuationToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < data.size(); i++) {
                inventory.purchases.add(newPurchase(data.get(i), signatures.get(i)));
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    // Asks the details of the given skus and of the owned ones.
    private int querySkuDetails(Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned skus come first, then any given sku not already listed, so each sku is asked for
        // only once; for example, owned [gems] and given [gems, sword] give [gems, sword].
        ArrayList<String> skus = new ArrayList<>();
        for (Purchase purchase : inventory.purchases) {
            skus.add(purchase.getSku());
        }
        for (String sku : moreSkus) {
            if (!skus.contains(sku)) {
                skus.add(sku);
            }
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
        int response = details.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        // Each entry becomes a SkuDetails tagged as inapp. A malformed entry throws JSONException,
        // which queryInventoryAsync reports as a failure.
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            inventory.skus.add(new SkuDetails(ITEM_TYPE_INAPP, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * A missing purchaseToken field gives an empty token, since optString returns "". Purchase
     * then parses the same JSON again for the sku and the payload.
     */
    private static Purchase newPurchase(String purchaseData, String signature) throws JSONException {
        return new Purchase(new JSONObject(purchaseData).optString("purchaseToken"), ITEM_TYPE_INAPP, purchaseData, signature);
    }

    /**
     * Synchronized because the slot is taken on the caller's thread but released on worker
     * threads.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Clears the slot unconditionally, whichever operation holds it.
     */
    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    /**
     * Only debug lines are gated by this flag; logWarn always logs.
     */
    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    private void logDebug(String message) {
        if (debugLog) {
            Log.d(debugTag, name + ": " + message);
        }
    }

    public void logWarn(String message) {
        Log.w(debugTag, name + ": " + message);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }

        IabResult getResult() {
            return new IabResult(-1008, getMessage());
        }
    }
}

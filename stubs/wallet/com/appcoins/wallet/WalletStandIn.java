// Stand-in for the AppCoins wallet's billing service, for tests and the example, with its own RSA
// keys. It answers unpaid: a buy screen closes cancelled unless a test's own call pays for it.
package com.appcoins.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.appcoins.billing.AppcoinsBilling;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WalletStandIn extends AppcoinsBilling.Stub {
    public static final String PACKAGE = "com.appcoins.wallet";
    private static final int OK = 0;

    private final KeyPair keys;
    private final Map<String, String> items = new LinkedHashMap<>();
    // Owned purchases by token: the purchase JSON and its signature.
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private String pendingSku;
    private String pendingPayload;
    private int purchaseCount;

    public WalletStandIn() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    // Installs the wallet and answers binds to its billing service with this stand-in.
    public void install(Application application) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(application.getPackageManager()).installPackage(info);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.appcoins.wallet.iab.action.BIND").setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + ".BillingService"), this);
    }

    public String getPublicKey() {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public void addItem(String sku, String title, String price, long priceMicros, String currency) throws JSONException {
        items.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title).put("description", title)
                .put("price", price).put("price_amount_micros", priceMicros).put("price_currency_code", currency).toString());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? OK : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (items.containsKey(sku)) {
                details.add(items.get(sku));
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!items.containsKey(sku)) {
            return response(4);
        }
        pendingSku = sku;
        pendingPayload = Uri.parse(developerPayload).getQueryParameter("payload");
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(PACKAGE + ".BUY"), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Gives every owned purchase in one answer and ignores type and continuationToken, whereas
        // the in-app billing interface this follows pages its results through that token.
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : 8;
    }

    // Closes the buy screen that the activity opened: paid only when the test asks, else cancelled.
    public void closeBuyScreen(Activity activity, boolean pay) throws GeneralSecurityException, JSONException {
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        if (!pay) {
            shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            return;
        }
        String token = "token-" + (++purchaseCount);
        String json = new JSONObject().put("productId", pendingSku).put("purchaseToken", token).put("developerPayload", pendingPayload).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        synchronized (this) {
            owned.put(token, new String[] {json, signature});
        }
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}

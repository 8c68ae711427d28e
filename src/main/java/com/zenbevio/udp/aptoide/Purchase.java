/*
 * Holds one owned purchase as the billing service sent it. The raw JSON and the signature are kept
 * unchanged, while the sku and the developer payload are read from the JSON once, in the
 * constructor. The token is supplied by the caller, not read here.
 */
package com.zenbevio.udp.aptoide;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String token;
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;

    /**
     * Throws JSONException when the data is not a JSON object. A missing productId or
     * developerPayload field becomes an empty string, through optString.
     */
    public Purchase(String token, String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.token = token;
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + originalJson;
    }
}

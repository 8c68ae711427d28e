/*
 * Converts between Aptoide Purchase and SkuDetails objects and the SDK's PurchaseInfo and
 * ProductInfo, as one shared instance from getInstance. purchase2PurchaseInfo splits the compound
 * developer payload, builds an order query token and stores a JSON snapshot of signature, original
 * JSON and token. jsonString2Purchase turns that snapshot back into a Purchase for consumption and
 * order checks. setOrderCheckRequest relies on that round trip to fill the server check data.
 */
package com.zenbevio.udp.sdk.provider.aptoide;

import com.zenbevio.udp.aptoide.Purchase;
import com.zenbevio.udp.aptoide.SkuDetails;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.UdpPayloadHelper;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;

import org.json.JSONException;
import org.json.JSONObject;

public class AptoideHelper implements ChannelProviderHelper<Purchase, SkuDetails> {

    private static final String CHANNEL = "APTOIDE";
    // build purchase json
    private static final String SIGNATURE_STRING = "signature";
    private static final String ORIGIN_JSON_STRING = "originalJson";
    private static final String TOKEN = "token";
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static AptoideHelper instance;
    private AptoideHelper() {

    }

    public static AptoideHelper getInstance() {
        if (instance == null) {
            instance = new AptoideHelper();
        }
        return instance;
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, Purchase purchase) {
        // The payload carries both the game's developer payload and the cp order id;
        // UdpPayloadHelper splits them apart again.
        String compoundPayload = purchase.getDeveloperPayload();
        String developerPayload = UdpPayloadHelper.getPayload(compoundPayload);
        String cpOrderId = UdpPayloadHelper.getCpOrderId(compoundPayload);



        /**
         * Token used to query the order status
         */
        OrderQueryToken orderQueryToken = new OrderQueryToken();
        orderQueryToken.setChannelProductId(purchase.getSku());
        orderQueryToken.setChannelType(CHANNEL);
        orderQueryToken.setCpOrderId(cpOrderId);
        orderQueryToken.setClientId(handler.getAppInfo().getClientId());
        orderQueryToken.setPackageName(Utils.getPackageName());

        PurchaseInfo.Builder builder = new PurchaseInfo.Builder(purchase.getSku(), cpOrderId);
        // The stored JSON keeps the signature, original JSON and token, which is what
        // jsonString2Purchase reads back.
        builder.storePurchaseJsonString(purchase2JsonString(purchase));
        // The store is tagged with CHANNEL, and the query token is serialized through
        // genOrderQueryToken before it is stored.
        builder.store(CHANNEL).developerPayload(developerPayload).orderQueryToken(orderQueryToken.genOrderQueryToken());
        return builder.build();
    }

    @Override
    public Purchase purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        // Returns null when the stored JSON cannot be parsed, because jsonString2Purchase catches
        // JSONException and returns null.
        return jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
    }

    @Override
    public String purchase2JsonString(Purchase purchase) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SIGNATURE_STRING, purchase.getSignature());
            jsonObject.put(ORIGIN_JSON_STRING, purchase.getOriginalJson());
            jsonObject.put(TOKEN, purchase.getToken());
            // If any put throws JSONException, the error is logged and the method returns null
            // instead of partial JSON.
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.logError("Cannot parse Aptoide Purchase to Json");
        }
        return null;
    }

    @Override
    public Purchase jsonString2Purchase(String storeJsonString) {
        try {
            JSONObject jsonObject = new JSONObject(storeJsonString);
            // optString returns an empty string for a missing key, so a snapshot without a field
            // still builds a Purchase with "" in that slot.
            String originalJson = jsonObject.optString(ORIGIN_JSON_STRING);
            String signature = jsonObject.optString(SIGNATURE_STRING);
            // The token that the wallet consumes the purchase by.
            String id = jsonObject.optString(TOKEN);
            // The item type is always "inapp" because the snapshot does not store a type.
            return new Purchase(id, "inapp", originalJson, signature);
        } catch (JSONException e) {
            Logger.logError("Cannot parse PurchaseInfo" + e.getMessage());
        }
        return null;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, SkuDetails skuDetails) {
        ProductInfo productInfo = new ProductInfo();
        // The store sku is mapped to an item slug through the handler, and the catalog lookup
        // below uses that mapped id, not the raw sku.
        productInfo.setProductId(handler.getItemSlug(skuDetails.getSku()));
        productInfo.setCurrency(skuDetails.getPriceCurrencyCode());
        productInfo.setDescription(skuDetails.getDescription());
        productInfo.setItemType(skuDetails.getType());
        productInfo.setPrice(skuDetails.getPrice());
        productInfo.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        productInfo.setTitle(skuDetails.getTitle());

        // consumable flag comes from the catalog
        ProductInfo catalogProduct = null;
        // With no catalog entry for the id, the consumable flag keeps the ProductInfo default.
        if ((catalogProduct = handler.getCatalog().get(productInfo.getProductId())) != null) {
            productInfo.setConsumable(catalogProduct.isConsumable());
        }
        return productInfo;
    }

    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request) {
        Purchase purchase = purchaseInfo2Purchase(purchaseInfo);
        JSONObject checkDataJson = new JSONObject();
        try {
            // The response code is always 0; the data and signature come from the purchase rebuilt
            // from the stored snapshot.
            checkDataJson.put("RESPONSE_CODE", 0);
            checkDataJson.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
            checkDataJson.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
        } catch (JSONException e) {
            Logger.logError("Assemble orderCheckRequest JSON error: " + e.getMessage());
        }
        // This runs even after a JSONException, so the check data then holds only the keys added
        // before the failure.
        request.setCheckData(checkDataJson.toString());
    }
}

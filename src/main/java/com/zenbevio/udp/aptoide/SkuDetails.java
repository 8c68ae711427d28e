/*
 * Parses one product-details JSON entry from the billing service into fixed fields; the item type
 * is supplied by the caller instead of being read from the JSON.
 */
package com.zenbevio.udp.aptoide;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    /**
     * Missing string fields read as empty strings and a missing price_amount_micros reads as 0,
     * through optString and optLong; only input that is not a JSON object throws. price is the
     * display text, while the micros value is the amount times 1,000,000; for example, 0.99 gives
     * 990000.
     */
    public SkuDetails(String itemType, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.itemType = itemType;
        sku = object.optString("productId");
        price = object.optString("price");
        priceAmountMicros = object.optLong("price_amount_micros");
        priceCurrencyCode = object.optString("price_currency_code");
        title = object.optString("title");
        description = object.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return itemType;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

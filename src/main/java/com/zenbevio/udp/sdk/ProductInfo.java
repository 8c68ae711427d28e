/*
 * Mutable bean describing one product for the game; each field stays null, 0 or false until it is
 * set. The example fills only the id and the consumable flag for its catalog entries, and it reads
 * the price and the flag back from inventory products.
 */
package com.zenbevio.udp.sdk;

public class ProductInfo {
    private String productId;
    private String itemType;
    private String title;
    private String description;
    private String price;
    /**
     * Price in millionths of the currency unit, kept beside the display text in price; for
     * example, 0.99 is 990000.
     */
    private long priceAmountMicros;
    private String currency;
    /**
     * The example sets this to true only for the gems entry and prints it as "consumable" in the
     * inventory line.
     */
    private boolean consumable;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }
}

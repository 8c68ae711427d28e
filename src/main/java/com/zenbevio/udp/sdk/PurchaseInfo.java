/*
 * Immutable record of one purchase, created through its Builder. The product id and the game order
 * id are required by the Builder constructor. The store JSON, store name, developer payload and
 * order query token are optional and stay null unless set. build() copies the builder's current
 * values, so later builder changes do not reach an object already built.
 */
package com.zenbevio.udp.sdk;

public class PurchaseInfo {
    private final String productId;
    private final String gameOrderId;
    private final String storePurchaseJsonString;
    private final String store;
    private final String developerPayload;
    private final String orderQueryToken;

    private PurchaseInfo(Builder builder) {
        productId = builder.productId;
        gameOrderId = builder.gameOrderId;
        storePurchaseJsonString = builder.storePurchaseJsonString;
        store = builder.store;
        developerPayload = builder.developerPayload;
        orderQueryToken = builder.orderQueryToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getStorePurchaseJsonString() {
        return storePurchaseJsonString;
    }

    public String getStore() {
        return store;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderQueryToken() {
        return orderQueryToken;
    }

    /**
     * The setters return the builder so that calls chain, as in new Builder(sku,
     * order).developerPayload(p).build(); the same builder can build several objects.
     */
    public static class Builder {
        private final String productId;
        private final String gameOrderId;
        private String storePurchaseJsonString;
        private String store;
        private String developerPayload;
        private String orderQueryToken;

        public Builder(String productId, String gameOrderId) {
            this.productId = productId;
            this.gameOrderId = gameOrderId;
        }

        public Builder storePurchaseJsonString(String storePurchaseJsonString) {
            this.storePurchaseJsonString = storePurchaseJsonString;
            return this;
        }

        public Builder store(String store) {
            this.store = store;
            return this;
        }

        public Builder developerPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder orderQueryToken(String orderQueryToken) {
            this.orderQueryToken = orderQueryToken;
            return this;
        }

        public PurchaseInfo build() {
            return new PurchaseInfo(this);
        }
    }
}

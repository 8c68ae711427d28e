package com.zenbevio.udp.sdk.provider;

import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;

// Converts a channel's purchase (P) and product (S) types to and from the SDK's own.
public interface ChannelProviderHelper<P, S> {
    PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, P purchase);

    P purchaseInfo2Purchase(PurchaseInfo purchaseInfo);

    String purchase2JsonString(P purchase);

    /**
     * Utils turns the purchase JSON of its purchase and consume messages back through this method,
     * so it must read that form.
     */
    P jsonString2Purchase(String storeJsonString);

    ProductInfo product2ProductInfo(ChannelHandler handler, S product);

    void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request);
}

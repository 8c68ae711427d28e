/*
 * Inventory handed to onQueryInventory. Products and owned purchases are collected in insertion
 * order through the add methods. The getters return the same mutable lists, so callers see later
 * additions and can change the contents.
 */
package com.zenbevio.udp.sdk;

import java.util.ArrayList;
import java.util.List;

public class InventoryInfo {
    private final List<ProductInfo> productInfoList = new ArrayList<>();
    private final List<PurchaseInfo> purchaseInfoList = new ArrayList<>();

    public void addProductInfo(ProductInfo productInfo) {
        productInfoList.add(productInfo);
    }

    public void addPurchaseInfo(PurchaseInfo purchaseInfo) {
        purchaseInfoList.add(purchaseInfo);
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public List<PurchaseInfo> getPurchaseInfoList() {
        return purchaseInfoList;
    }
}

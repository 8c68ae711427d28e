/*
 * Game-side receiver of outcomes. Purchases, consumes and inventory queries each have a success
 * method carrying data and a failure method carrying only a message.
 */
package com.zenbevio.udp.sdk;

public interface PurchaseCallback {
    void onPurchase(PurchaseInfo purchaseInfo);

    void onPurchaseCanceled(String message);

    void onPurchaseFailed(String message);

    void onPurchaseConsumed(PurchaseInfo purchaseInfo);

    void onPurchaseConsumeFailed(String message);

    void onQueryInventory(InventoryInfo inventoryInfo);

    void onQueryInventoryFailed(String message);
}

/*
 * Holds the sku details and owned purchases that IabHelper fills in on its worker thread; the
 * getters return these same lists, not copies.
 */
package com.zenbevio.udp.aptoide;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    final List<SkuDetails> skus = new ArrayList<>();
    final List<Purchase> purchases = new ArrayList<>();

    public List<SkuDetails> getAllSkus() {
        return skus;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}

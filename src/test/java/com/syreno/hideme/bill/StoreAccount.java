package com.syreno.hideme.bill;

/**
 * Test code that makes the billing stand-in paid: the purchases the user owns in the store.
 */
public class StoreAccount {

    public static void own(String itemType, String sku, long purchaseTime) {
        IabHelper.ownedPurchases.add(new Purchase(itemType, sku, purchaseTime));
    }

    public static void clear() {
        IabHelper.ownedPurchases.clear();
    }
}

// Stand-in for a purchase the Google Play store reports as owned. The store stand-in answers
// unpaid: the app never gets one. Only a test makes one, through the package-private constructor,
// and puts it into IabHelper.ownedPurchases.
package com.syreno.hideme.bill;

public class Purchase {
    private final String itemType;
    private final String sku;
    private final long purchaseTime;

    /** For tests only: itemType is "inapp" or "subs", purchaseTime in milliseconds. */
    Purchase(String itemType, String sku, long purchaseTime) {
        this.itemType = itemType;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}

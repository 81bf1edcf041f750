// Stand-in for a Google Play product's details: the store's JSON for one product of the catalogue
// (catalogue.json next to this file), with productId, type, price, title, description,
// price_amount_micros and price_currency_code.
package com.syreno.hideme.bill;

public class SkuDetails {
    private final String sku;
    private final String json;

    SkuDetails(String sku, String json) {
        this.sku = sku;
        this.json = json;
    }

    String getSku() {
        return sku;
    }

    public String getJson() {
        return json;
    }
}

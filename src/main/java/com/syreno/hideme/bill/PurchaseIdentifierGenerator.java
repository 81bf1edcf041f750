package com.syreno.hideme.bill;

import java.util.UUID;

/**
 * Makes the developer payload of a purchase: a fresh unique id each time.
 */
public class PurchaseIdentifierGenerator {

    public static String nextPurchaseId() {
        return UUID.randomUUID().toString();
    }
}

/*
 * Holds one plan as Gson fills it from SKU details JSON, plus an isPurchased flag the activity
 * sets afterward.
 */
package com.syreno.hideme.vip;

import com.google.gson.annotations.SerializedName;

public class VipPlan {
  public String productId;
  public String type;
  public String price;
  public String title;
  public String description;
  public boolean isPurchased = false;
  @SerializedName("price_amount_micros") public long priceAmountMicros;
  @SerializedName("price_currency_code") public String priceCurr;
}

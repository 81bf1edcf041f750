/*
 * Holds a string key named SERVER_ID and float traffic constants: one default amount and four
 * increase amounts.
 */
package com.syreno.hideme.utils;

public class VPNUtils {

  public static final String SERVER_ID = "SERVER_ID";
  public static final float TRAFFIC_DEFAULT = 800f;
  public static final float TRAFFIC_INCREASE = 100f;
  public static final float TRAFFIC_INCREASE_AD = 200f;
  public static final float TRAFFIC_INCREASE_FB_AD = 50f;
  public static final float TRAFFIC_INCREASE_DAY_LIMIT = 200f;
}

package com.syreno.hideme.utils;

/**
 * Utils methods used for formatting numbers and other data
 */
public class FormatUtils {
  public static String format(float num) {
    return String.format("%.2f", num);
  }
}

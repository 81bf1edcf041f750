/*
 * Holds this app's C2D_MESSAGE permission string; shadows android.Manifest within this package.
 */
package com.syreno.hideme;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.syreno.pro.permission.C2D_MESSAGE";
  }
}

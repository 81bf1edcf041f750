/*
 * Holds package names of other apps as string constants, in the form AppUtils.isAppAvailable and
 * the PackageManager calls take, so callers can check for or target one.
 */
package com.syreno.hideme.utils;

public class ShareUtils {
    public static final String GPLAY_PACKAGE = "com.android.vending";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String CHROME_PACKAGE = "com.android.chrome";
    public static final String FIREFOX_PACKAGE = "org.mozilla.firefox";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String VIBER_PACKAGE = "com.viber.voip";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
}

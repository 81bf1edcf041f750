package com.syreno.hideme.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.List;

public class AppUtils {

  /**
   * Determine if a given app is installed and available
   */
  public static boolean isAppAvailable(Context ctx, String appURI) {
    PackageManager pm = ctx.getPackageManager();
    try {
      ApplicationInfo appInfo = pm.getApplicationInfo(appURI, 0);
      // An installed but disabled package counts as unavailable.
      return (appInfo != null && appInfo.enabled);
    } catch (PackageManager.NameNotFoundException | RuntimeException ignore) {
      // A package that is not installed and any runtime error from the package manager both give
      // false instead of propagating.
      return false;
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static Drawable getIconFromPackageName(@NonNull Context context, String packageName) {
    Drawable icon = null;
    if (packageName != null) {
      final PackageManager pm = context.getPackageManager();
      try {
        icon = pm.getApplicationIcon(packageName);
      } catch (PackageManager.NameNotFoundException e) {
        // Package not found: the icon stays null.
      }
    }

    return icon;//null is a valid value of icon here
  }

  public static Intent openPlayStore(Context c) {
    String appPackageName = c.getPackageName();
    return openAppInPlayStore(c, appPackageName);
  }

  public static Intent openPlayStore(Context c, String appPackageName) {
    return openAppInPlayStore(c, appPackageName);
  }

  private static Intent openAppInPlayStore(Context c, String appPackageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + appPackageName));
    if (!isIntentAvailable(c, intent)) {
      // Callers get null, not an unusable intent, when nothing resolves the market URI.
      intent = null;
    }
    return intent;
  }

  public static boolean isIntentAvailable(Context context, Intent intent) {
    final PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY);
    // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones
    // startActivity can resolve an implicit intent to.
    return list.size() > 0;
  }
}

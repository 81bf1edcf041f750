/*
 * Holds one action entry in public fields. The label is either a string resource id in text or a
 * literal in name. The icon is either a drawable resource id in icon or a Drawable in
 * drawableIcon. Each constructor fills one of these combinations and leaves the fields it does not
 * set at null or 0.
 */
package com.syreno.hideme.appsheet;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class AppSheetAction {
    public int text;
    public int icon;
    public String name;
    public String packageName;
    public Drawable drawableIcon;

    public boolean isInstalled;

    public AppSheetAction(@StringRes int text, @DrawableRes int icon, String packetName, boolean isInstalled) {
        this.text = text;
        this.icon = icon;
        this.packageName = packetName;
        this.isInstalled = isInstalled;
    }

    public AppSheetAction(String text, Drawable icon, String packetName, boolean isInstalled) {
        this.name = text;
        this.drawableIcon = icon;
        this.packageName = packetName;
        this.isInstalled = isInstalled;
    }

    public AppSheetAction(String name, @DrawableRes int icon, String packetName, boolean isInstalled) {
        this.name = name;
        this.icon = icon;
        this.packageName = packetName;
        this.isInstalled = isInstalled;
    }

    /**
     * Form for an entry with no package: packageName is null and isInstalled is false.
     */
    public AppSheetAction(@StringRes int text, @DrawableRes int icon) {
        this.text = text;
        this.icon = icon;
        this.packageName = null;
        this.isInstalled = false;
    }
}

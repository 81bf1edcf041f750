/*
 * Describes one app entry: its name, package, installed flag, an icon given either as a Drawable
 * or as a resource id, and a shown flag. Instances are created only through the nested Builder.
 * The Builder takes the required fields in its constructor and the optional icons through chained
 * setters. isShowed is the only field that can change after construction.
 */
package com.syreno.hideme.appsheet;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public final String name;
    public final String packageName;
    public final Drawable icon;
    public final boolean isInstalled;
    /**
     * AppShowDialogAdapter falls back to this resource id when icon is null. It stays 0 when
     * setIconRes is never called.
     */
    public final int iconRes;
    /**
     * AppShowDialogAdapter writes this flag whenever the checkbox in its row changes.
     */
    public boolean isShowed;

    private AppInfo(String name, String packageName, Drawable icon, int iconRes, boolean isShowed, boolean isInstalled) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.isShowed = isShowed;
        this.isInstalled = isInstalled;
        this.iconRes = iconRes;
    }

    public static class Builder {
        private final String name;
        private final String packageName;

        private Drawable icon;
        private final boolean isShowed;
        private final boolean isInstalled;

        private int iconRes;

        public Builder(String name, String packageName, boolean isShowed, boolean isInstalled) {
            this.name = name;
            this.packageName = packageName;
            this.isShowed = isShowed;
            this.isInstalled = isInstalled;
        }

        public AppInfo.Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public AppInfo.Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * icon and iconRes may both be left unset, as null and 0, and nothing here checks for
         * that.
         */
        public AppInfo build() {
            return new AppInfo(this.name, this.packageName, this.icon, this.iconRes, this.isShowed, this.isInstalled);
        }
    }

}

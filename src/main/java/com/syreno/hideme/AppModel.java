package com.syreno.hideme;

import android.graphics.drawable.Drawable;

/**
 * An app of the connected screen's grid: its name, logo and package name.
 */
public class AppModel {
    private final String appName;
    private final Drawable logo;
    private final String url;

    public AppModel(String appName, Drawable logo, String url) {
        this.appName = appName;
        this.logo = logo;
        this.url = url;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}

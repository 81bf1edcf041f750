package com.syreno.hideme;

import android.app.Application;
import android.widget.RelativeLayout;

import com.syreno.hideme.pref.Prefs;

public class VPNApplication extends Application {

    /**
     * The shared ad container that the main and connected screens show.
     */
    public static RelativeLayout adView;

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        adView = new RelativeLayout(this);
    }
}

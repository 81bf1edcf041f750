// Stand-in for a Google Mobile Ads full-screen (interstitial) ad. There is no network and no ad
// service here: loadAd logs the request (tag "Ads") and no ad ever loads, so isLoaded stays false,
// the listener's onAdLoaded is never called and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "loadAd " + adUnitId + " " + request + ": no ad service, no ad loaded");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("Ads", "show " + adUnitId + ": nothing to show");
    }
}

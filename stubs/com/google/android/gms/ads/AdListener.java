// Stand-in for Google Mobile Ads' listener of ad events. The ad stand-in never loads an ad, so
// onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}

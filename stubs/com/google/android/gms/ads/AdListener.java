// Stand-in for Google Mobile Ads' AdListener (not served by the registry): no ad event ever comes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}

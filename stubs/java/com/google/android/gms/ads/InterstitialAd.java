// Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here). There
// is no ad server: loadAd fills at once with a blank ad, and show() tells the listener that the ad
// opened and closed again, so the app's ad-closed path runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This calls onAdLoaded synchronously inside loadAd, whereas the real SDK reports it later.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    // A shown ad is used up, as with a real interstitial.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}

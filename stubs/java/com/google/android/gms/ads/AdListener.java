// Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here): the
// callbacks of an interstitial ad, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}

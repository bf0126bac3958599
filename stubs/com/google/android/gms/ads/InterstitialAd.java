// Stand-in for the Google Mobile Ads SDK (ad service): an interstitial with no ad to give; every
// load fails later with "no fill", it is never loaded and showing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final NoFill ads = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        ads.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ads.load();
    }

    /**
     * Always false, unlike the SDK's isLoaded after a successful load.
     */
    public boolean a() {
        return false;
    }

    public void b() {
    }

    public void show() {
    }
}

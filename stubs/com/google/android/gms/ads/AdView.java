// Stand-in for the Google Mobile Ads SDK (ad service): a banner view with no ad to give; every
// load fails later with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final NoFill ads = new NoFill();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        ads.listener = listener;
    }

    /**
     * Always ends in onAdFailedToLoad(3); the SDK's banner can load an ad.
     */
    public void loadAd(AdRequest request) {
        ads.load();
    }

    public void c() {
        ads.listener = null;
    }
}

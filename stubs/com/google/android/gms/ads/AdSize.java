// Stand-in for the Google Mobile Ads SDK (ad service): banner sizes.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize e = new AdSize(300, 250);
    public static final AdSize g = new AdSize(320, 50);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

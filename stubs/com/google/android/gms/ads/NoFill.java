// Stand-in for the Google Mobile Ads SDK (ad service): the one answer it gives, "no fill" (3),
// a second after a load on the main looper, to the listener set by then. A load while one is
// pending shares its answer, so listeners that reload on failure retry once a second at most.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill implements Runnable {
    AdListener listener;
    private boolean pending;

    void load() {
        if (pending) {
            return;
        }
        pending = true;
        new Handler(Looper.getMainLooper()).postDelayed(this, 1000);
    }

    @Override
    public void run() {
        pending = false;
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }
}

// Stand-in for an analytics helper library: logs and sends nothing.
package com.analytics.helper;

import android.util.Log;

public final class AnalyticsHelper {
    private static final String TAG = "AnalyticsHelper";

    public static void trackEvent(String name) {
        Log.i(TAG, "event " + name);
    }

    public static void startTracking() {
        Log.i(TAG, "start");
    }

    public static void trackScreen(String name) {
        Log.i(TAG, "screen " + name);
    }
}

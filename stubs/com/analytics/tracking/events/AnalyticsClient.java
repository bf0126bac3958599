// Stand-in for an analytics events client (a Fabric kit): logs each event and sends nothing.
package com.analytics.tracking.events;

import android.util.Log;

public class AnalyticsClient extends io.a.a.a.i {
    private static final AnalyticsClient INSTANCE = new AnalyticsClient();

    public static AnalyticsClient getInstance() {
        return INSTANCE;
    }

    public void logEvent(AnalyticsEvent event) {
        Log.i("AnalyticsClient", event.name);
    }
}

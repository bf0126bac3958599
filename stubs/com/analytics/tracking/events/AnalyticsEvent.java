// Stand-in for an analytics events client: a named event.
package com.analytics.tracking.events;

public class AnalyticsEvent {
    String name;

    public AnalyticsEvent(String name) {
        this.name = name;
    }
}

// Stand-in for an analytics events client: a search event carrying its query.
package com.analytics.tracking.events;

public class StreamRequest extends AnalyticsEvent {
    public StreamRequest() {
        super("StreamRequest");
    }

    public StreamRequest withQuery(String query) {
        name = "StreamRequest: " + query;
        return this;
    }
}

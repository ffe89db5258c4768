// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker). Keeps the fields
// set on it and writes each hit (those fields plus the hit's own) to the log instead of sending it.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.i("GAV3", trackingId + " " + hit);
    }
}

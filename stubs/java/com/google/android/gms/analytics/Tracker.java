// Stand-in for Google Analytics' Tracker: each hit is written to the log (tag "Analytics"), nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>(params);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        Log.i("Analytics", mTrackingId + " " + hit);
    }
}

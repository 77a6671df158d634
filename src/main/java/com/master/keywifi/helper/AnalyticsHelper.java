/*
 * Wraps a single Google Analytics tracker in a static instance. init builds the tracker from the
 * app's tracking ID, with automatic screen tracking and uncaught-exception reporting turned on.
 * trackEvent and setScreenName then send hits through that tracker.
 */
package com.master.keywifi.helper;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.master.keywifi.constansts.AppConstants;

public class AnalyticsHelper {

    private static AnalyticsHelper instance = null;
    private Tracker mTracker;

    private AnalyticsHelper(Context context) {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            mTracker = analytics.newTracker(AppConstants.GA_TRACKING_ID);
            /**
             * Automatic tracking of the screens in the app.
             */
            mTracker.enableAutoActivityTracking(true);

            /**
             * Automatic tracking of uncaught exceptions.
             */
            mTracker.enableExceptionReporting(true);
        }
    }

    public static void init(Context context) {
        // Each call replaces the previous instance with a newly built tracker.
        instance = new AnalyticsHelper(context);
    }

    /**
     * Returns null until init has run, so init must be called before any tracking method.
     */
    public static AnalyticsHelper getInstance() {
        return instance;
    }

    public void trackEvent(String eventCategory, String action, String label) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory(eventCategory).setAction(action)
                .setLabel(label).build());
    }

    public void setScreenName(String screenName) {

        // The name is set on the tracker before the screen-view hit is built, so that hit carries
        // it. It stays set for later hits. Each name gets the fixed prefix shown here.
        mTracker.setScreenName("Screen Name~" + screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}

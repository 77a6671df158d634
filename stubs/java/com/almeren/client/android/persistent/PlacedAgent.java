// Stand-in for the Placed SDK's PlacedAgent: asks once through MarketResearchDialog and records the registration.
package com.almeren.client.android.persistent;

import android.app.Activity;
import android.content.Context;

public final class PlacedAgent {

    private PlacedAgent() {
    }

    public static void registerAppWithDialog(Activity activity, String appKey, Integer theme) {
        if (!b.isShown(activity)) {
            MarketResearchDialog.show(activity, appKey, theme);
        }
    }

    public static void registerApp(Context context, String appKey) {
        b.prefs(context).edit().putString("app_key", appKey).apply();
    }

    /** The key given to registerApp, or null. */
    public static String getRegisteredAppKey(Context context) {
        return b.prefs(context).getString("app_key", null);
    }
}

// Stand-in for the Placed SDK's stored answers (class b, as MarketResearchDialog calls it).
package com.almeren.client.android.persistent;

import android.content.Context;
import android.content.SharedPreferences;

public final class b {

    private b() {
    }

    public static void a(Context context, boolean optedIn) {
        prefs(context).edit().putBoolean("opted_in", optedIn).apply();
    }

    public static void b(Context context, boolean shown) {
        prefs(context).edit().putBoolean("dialog_shown", shown).apply();
    }

    public static boolean isOptedIn(Context context) {
        return prefs(context).getBoolean("opted_in", false);
    }

    public static boolean isShown(Context context) {
        return prefs(context).getBoolean("dialog_shown", false);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("placed_agent", Context.MODE_PRIVATE);
    }
}

// Stand-in for the Facebook SDK's FacebookSdk.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean sInitialized;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Only sets the flag; the real SDK also reads its settings from the context.
     */
    public static synchronized void sdkInitialize(Context context) {
        sInitialized = true;
    }
}

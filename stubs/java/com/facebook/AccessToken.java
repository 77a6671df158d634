// Stand-in for the Facebook SDK's AccessToken (the current token is kept in memory only).
package com.facebook;

public final class AccessToken {

    private static AccessToken sCurrent;

    private final String mToken;
    private final String mApplicationId;
    private final String mUserId;

    public AccessToken(String token, String applicationId, String userId) {
        mToken = token;
        mApplicationId = applicationId;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }
}

// Stand-in for the Facebook SDK's GraphRequest: only the "me" request, answered from the test account
// (LoginManager.setTestAccount) on the main thread, with null when the token is not the current one.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The fields asked for are ignored: the answer holds id, name, email and picture. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        final JSONObject me = mAccessToken != null && mAccessToken == AccessToken.getCurrentAccessToken()
                ? LoginManager.getTestAccount() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}

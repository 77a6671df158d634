// Stand-in for the Facebook SDK's LoginManager: a login starts nothing; the next
// CallbackManager.onActivityResult ends it with the test account (setTestAccount), else cancels it.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static JSONObject sTestAccount;

    private boolean mLoginPending;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: the account a login gives; a null name clears it. */
    public static void setTestAccount(String name, String email, String pictureUrl) {
        if (name == null) {
            sTestAccount = null;
            return;
        }
        try {
            sTestAccount = new JSONObject().put("id", "1").put("name", name).put("email", email)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stand-in only: the test account as the "me" graph object (id, name, email, picture.data.url). */
    public static JSONObject getTestAccount() {
        return sTestAccount;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((LoginCallbackManager) callbackManager).mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mLoginPending = true;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        mLoginPending = true;
    }

    /** What CallbackManager.Factory.create() returns. */
    public static class LoginCallbackManager implements CallbackManager {
        private FacebookCallback<LoginResult> mCallback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a result that follows a login belongs to the login
            if (!INSTANCE.mLoginPending || mCallback == null) {
                return false;
            }
            INSTANCE.mLoginPending = false;
            JSONObject account = sTestAccount;
            if (account == null) {
                mCallback.onCancel();
                return true;
            }
            AccessToken token = new AccessToken("test-token", "stand-in", account.optString("id"));
            AccessToken.setCurrentAccessToken(token);
            String picture = account.optJSONObject("picture").optJSONObject("data").optString("url", null);
            Profile.setCurrentProfile(new Profile(account.optString("id"), account.optString("name"),
                    picture != null ? Uri.parse(picture) : null));
            mCallback.onSuccess(new LoginResult(token));
            return true;
        }
    }
}

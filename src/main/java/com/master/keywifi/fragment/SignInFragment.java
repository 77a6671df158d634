/*
 * Signs the user in with Google or Facebook, saves the profile as a User and then leaves the
 * screen. A tap starts one provider's flow, and both results come back through onActivityResult:
 * Google's directly, Facebook's through the CallbackManager, which calls onSuccess, onCancel or
 * onError. Facebook's profile then needs a Graph request, whose onCompleted supplies it. Both
 * successful paths end in signedIn, and the failure paths end in onCancel's toast.
 */
package com.master.keywifi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.master.keywifi.R;
import com.master.keywifi.activity.SplashActivity;
import com.master.keywifi.common.AuthenticationUtils;
import com.master.keywifi.constansts.AppConstants;
import com.master.keywifi.dao.User;
import com.master.keywifi.events.AuthStatus;
import com.master.keywifi.helper.AnalyticsHelper;

import org.json.JSONObject;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

/**
 * Google and Facebook sign-in: the last page of the intro (goes on to Home) and the content of
 * LoginActivity (closes it).
 */
public class SignInFragment extends Fragment implements View.OnClickListener, FacebookCallback<LoginResult>,
        GraphRequest.GraphJSONObjectCallback {

    /**
     * Request code that tells the Google sign-in result apart from Facebook's results in
     * onActivityResult.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private GoogleApiClient mGoogleApiClient;
    private CallbackManager mCallbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks Google for the email besides the default profile, so account.getEmail can be filled
        // in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .build();
        // Connected here and disconnected in onDestroy; each Google tap builds its sign-in intent
        // from this client.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        mGoogleApiClient.connect();

        // The SDK must be initialized before the CallbackManager and LoginManager below are used.
        if (!FacebookSdk.isInitialized())
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        // Registers this fragment, so Facebook login results reach onSuccess, onCancel or onError
        // once mCallbackManager receives them.
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        view.findViewById(R.id.google_sign_in_btn).setOnClickListener(this);
        view.findViewById(R.id.fb_sign_in_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onClick(View view) {
        // Only the two sign-in buttons get this listener, so any other id is the Facebook button.
        if (view.getId() == R.id.google_sign_in_btn) {
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_GOOGLE_SIGN_IN);
            AnalyticsHelper.getInstance().trackEvent("sign_in_screen", "google", "clicked");
        } else {
            // Asks for the public profile and the email; the outcome returns through
            // onActivityResult and mCallbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            AnalyticsHelper.getInstance().trackEvent("sign_in_screen", "facebook", "clicked");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every other request code belongs to Facebook's login, which the CallbackManager decodes
        // and routes to this fragment's callbacks.
        if (requestCode != RC_GOOGLE_SIGN_IN) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A failed or cancelled Google sign-in shows the same toast as a Facebook failure.
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            Uri photoUrl = account.getPhotoUrl();
            // The photo is optional, so an account without one stores null.
            signedIn(AppConstants.USER_TYPE_GOOGLE, account.getDisplayName(), account.getEmail(),
                    photoUrl != null ? photoUrl.toString() : null);
        } else {
            onCancel();
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The login result holds only a token; the profile comes from an asynchronous Graph "me"
        // request, which answers in onCompleted.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        // A null object means the Graph request returned no profile, which counts as a failed
        // sign-in.
        if (object == null) {
            onCancel();
            return;
        }
        // The picture comes as {"data": {"url": ...}}
        JSONObject picture = object.optJSONObject("picture");
        JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
        // optString("name") gives "" when the name is missing, while the email and the picture URL
        // fall back to null.
        signedIn(AppConstants.USER_TYPE_FB, object.optString("name"), object.optString("email", null),
                pictureData != null ? pictureData.optString("url", null) : null);
    }

    @Override
    public void onCancel() {
        // Shared by the failure paths: a failed Google sign-in, a Facebook cancel or error, and an
        // empty Graph response.
        Toast.makeText(getActivity(), R.string.toast_message_sign_in_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
        onCancel();
    }

    /**
     * Saves the profile, refreshes the authentication state, tells subscribers and leaves the
     * screen; type also picks the analytics label, "google" or otherwise "facebook".
     */
    private void signedIn(int type, String name, String email, String photoUrl) {
        User user = new User();
        user.setType(type);
        user.setName(name);
        user.setEmail(email);
        user.setPhotoUrl(photoUrl);
        user.insert();
        // AuthenticationUtils reads the user type only when it is built.
        AuthenticationUtils.init(getActivity().getApplicationContext());
        // Posted as sticky, so a subscriber that registers after this post still receives the
        // signed-in status.
        EventBus.getDefault().postSticky(AuthStatus.SIGNED_IN);
        AnalyticsHelper.getInstance().trackEvent("sign_in_screen", type == AppConstants.USER_TYPE_GOOGLE ? "google" : "facebook",
                "succeed");

        Activity activity = getActivity();
        // Inside the splash flow the intro moves on to its next screen; any other host activity is
        // closed.
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).moveToNextScreen(null);
        } else {
            activity.finish();
        }
    }
}

/*
 * Reads the signed-in user's provider type once from the stored User and prepares that provider: a
 * connecting Google API client for Google users, the Facebook SDK for Facebook users. init must
 * run before getInstance returns anything but null. logInBackground tries a silent Google sign-in.
 * logout signs out of the provider, deletes stored users, shows a toast and posts a sticky
 * SIGNED_OUT status.
 */
package com.master.keywifi.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.master.keywifi.R;
import com.master.keywifi.constansts.AppConstants;
import com.master.keywifi.dao.User;
import com.master.keywifi.events.AuthStatus;

import de.greenrobot.event.EventBus;

public class AuthenticationUtils {
	private static AuthenticationUtils instance = null;
	private Context context = null;
	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Stays 0 when no user or no type is stored; it is read only in the constructor, so a later
	 * sign-in is seen only after init runs again.
	 */
	private int userType = 0;
	private final static String TAG = AuthenticationUtils.class.getName();

	private AuthenticationUtils(Context context) {
		this.context = context;

		User user = User.load();
		if (user != null && user.getType() != null) {
			userType = user.getType();
		}

		switch (userType) {
		case AppConstants.USER_TYPE_GOOGLE:
			initGoogleClient();
			break;
		case AppConstants.USER_TYPE_FB:
			if (!FacebookSdk.isInitialized())
				FacebookSdk.sdkInitialize(context);
			break;
		default:
			break;
		}
	}

	/**
	 * Each call builds a new instance, replacing the old one and rereading the stored user.
	 */
	public static void init(Context context) {
		instance = new AuthenticationUtils(context);
	}

	public static AuthenticationUtils getInstance() {
		return instance;
	}

	private void initGoogleClient() {
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
				.build();

		mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
		// connect only starts connecting; logout checks isConnected before signing out.
		mGoogleApiClient.connect();
	}

	public void logInBackground() {
		switch (userType) {
		case AppConstants.USER_TYPE_GOOGLE:
			// mGoogleApiClient is set only for Google users, which is the only case that reaches
			// this call.
			OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
			if (opr.isDone()) {
				// If the user's cached credentials are valid, the OptionalPendingResult
				// will be "done" and the GoogleSignInResult will be available instantly.
				Log.d(TAG, "Got cached sign-in");
				GoogleSignInResult result = opr.get();
			} else {
				// Otherwise the sign-in completes asynchronously.
				opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
					@Override
					public void onResult(GoogleSignInResult googleSignInResult) {
						Log.d(TAG, "refresh sign-in");
					}
				});
			}
			break;
		default:
			break;
		}
	}

	public void logout() {

		switch (userType) {
		case AppConstants.USER_TYPE_GOOGLE:
			// If the client is missing or not yet connected, nothing happens: no user is deleted
			// and no event is posted.
			if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
				Auth.GoogleSignInApi.signOut(mGoogleApiClient)
						.setResultCallback(new ResultCallback<Status>() {
							@Override
							public void onResult(@NonNull Status status) {
								// Stored users are cleared only after the sign-out result arrives,
								// on the callback.
								User.deleteAll();
								Toast.makeText(context, R.string.toast_message_logged_out, Toast.LENGTH_SHORT).show();
								EventBus.getDefault().postSticky(AuthStatus.SIGNED_OUT);
							}
						});
			}
			break;
		case AppConstants.USER_TYPE_FB:
			// Without a current access token nothing happens; otherwise the cleanup runs at once
			// rather than in a callback.
			if (AccessToken.getCurrentAccessToken() != null) {
				LoginManager.getInstance().logOut();
				User.deleteAll();
				Toast.makeText(context, R.string.toast_message_logged_out, Toast.LENGTH_SHORT).show();
				EventBus.getDefault().postSticky(AuthStatus.SIGNED_OUT);
			}
			break;
		default:
			break;
		}
	}

}

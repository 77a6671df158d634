// Stand-in for Google Play services' GoogleSignInApi: not signed in unless a test gave an account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private static GoogleSignInAccount sAccount;

    /** Stand-in only: the account that sign-in gives, or null for "not signed in". Sign-out clears it. */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        sAccount = account;
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<GoogleSignInResult>(currentResult());
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        sAccount = null;
        return new PendingResult<Status>(Status.SUCCESS);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return currentResult();
    }

    private static GoogleSignInResult currentResult() {
        // 4 is the sign-in-required status code
        return new GoogleSignInResult(sAccount, sAccount != null ? Status.SUCCESS : new Status(4));
    }
}

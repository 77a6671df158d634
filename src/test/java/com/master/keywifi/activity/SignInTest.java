/*
 * Exercises sign-in and sign-out through Home's drawer header, the intro's sign-in page and the
 * login screen. Google and Facebook test doubles are preloaded with accounts, and answer() plays
 * the provider screen's result. The tests check the stored User, the sticky AuthStatus event, the
 * header fields, the toasts, and a consent dialog that stops appearing once answered. setUp clears
 * sticky events, the database handle and both providers' accounts, so no test sees another's user.
 */
package com.master.keywifi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almeren.client.android.persistent.PlacedAgent;
import com.almeren.client.android.persistent.b;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.master.keywifi.R;
import com.master.keywifi.constansts.AppConstants;
import com.master.keywifi.dao.DaoHelper;
import com.master.keywifi.dao.User;
import com.master.keywifi.events.AuthStatus;
import com.master.keywifi.fragment.SignInFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The stored user's photo URL is compared against this string as it stands.
     */
    private static final String PHOTO = "http://127.0.0.1:8765/photo.png";

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        // The handle is static: without this it keeps the previous test's database
        DaoHelper.closeDb();
        // Both providers start with no account, so one exists only where a test sets it.
        GoogleSignInApi.setSignedInAccount(null);
        LoginManager.setTestAccount(null, null, null);
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void googleSignInFromDrawerShowsAccountInHeader() {
        // The controller is kept so Home can be paused while the login screen is in front and
        // resumed after.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View header = ((NavigationView) home.get().findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.sign_in_btn).performClick();
        // The login intent is recorded rather than launched, and the login screen is built from it
        // below.
        Intent loginIntent = shadowOf(home.get()).getNextStartedActivity();
        home.pause();

        // The account is set before the button tap, so the handed-back result carries it.
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("Ada", "ada@example.com", Uri.parse(PHOTO)));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        answer(login, R.id.google_sign_in_btn, Activity.RESULT_OK);
        assertTrue(login.isFinishing());
        assertEquals(AppConstants.USER_TYPE_GOOGLE, (int) User.load().getType());
        assertEquals(PHOTO, User.load().getPhotoUrl());

        // The header shows the new user only after Home resumes and the looper runs.
        home.resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Ada", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("ada@example.com", ((TextView) header.findViewById(R.id.email)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.sign_in_container).getVisibility());
    }

    @Test
    public void facebookSignInFromIntroOpensHomeWithUserStored() {
        LoginManager.setTestAccount("Bob", "bob@example.com", PHOTO);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((ViewPager) splash.findViewById(R.id.view_pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        answer(splash, R.id.fb_sign_in_btn, Activity.RESULT_OK);

        User user = User.load();
        assertEquals(AppConstants.USER_TYPE_FB, (int) user.getType());
        assertEquals("Bob", user.getName());
        assertEquals("bob@example.com", user.getEmail());
        assertEquals(PHOTO, user.getPhotoUrl());
        // The event is sticky, so it can still be read here after it was posted.
        assertEquals(AuthStatus.SIGNED_IN, EventBus.getDefault().getStickyEvent(AuthStatus.class));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logoutOfEitherTypeClearsUserAndHeader() {
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("Ada", "ada@example.com", Uri.parse(PHOTO)));
        LoginManager.setTestAccount("Bob", "bob@example.com", PHOTO);
        // Each round signs in with one provider, opens a fresh Home, and logs out through the
        // header, first with Google and then with Facebook.
        for (int button : new int[] {R.id.google_sign_in_btn, R.id.fb_sign_in_btn}) {
            // Signed in earlier in the same run: logout must follow the new user type
            answer(Robolectric.buildActivity(LoginActivity.class).setup().get(), button, Activity.RESULT_OK);
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            View header = ((NavigationView) home.get().findViewById(R.id.nav_view)).getHeaderView(0);
            assertEquals(View.VISIBLE, header.findViewById(R.id.user_profile_container).getVisibility());

            // Tapping the profile image opens a confirmation dialog, and its positive button logs
            // out.
            header.findViewById(R.id.profileImg).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(User.load());
            assertEquals("You are logged out", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, header.findViewById(R.id.sign_in_container).getVisibility());
            // Logging out empties the name field as well as hiding the profile.
            assertEquals("", ((TextView) header.findViewById(R.id.name)).getText().toString());
            // Home is destroyed, so the next round starts from a new instance.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void marketResearchDialogShowsUntilAnswered() {
        Context context = RuntimeEnvironment.getApplication();
        // The first Home start shows the consent dialog.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findByText(dialog.getWindow().getDecorView(), "Privacy Policy"));
        // findByText matches a button, since Button is a TextView.
        findByText(dialog.getWindow().getDecorView(), "OK").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(b.isOptedIn(context));
        assertEquals(context.getString(R.string.placed_app_key), PlacedAgent.getRegisteredAppKey(context));

        // A second start shows no new dialog, so the latest is still the same object.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelledSignInStoresNothingAndStays() {
        // One login screen serves both buttons, because a cancelled sign-in must leave it open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int button : new int[] {R.id.google_sign_in_btn, R.id.fb_sign_in_btn}) {
            // Toasts are reset so the second round's check cannot pass on the first round's toast.
            ShadowToast.reset();
            answer(login, button, Activity.RESULT_CANCELED);
            assertEquals("Sign-in did not complete", ShadowToast.getTextOfLatestToast());
            assertNull(User.load());
            assertNull(EventBus.getDefault().getStickyEvent(AuthStatus.class));
            assertFalse(login.isFinishing());
        }
    }

    /** Taps a sign-in button and hands back the provider screen's answer, as Android would. */
    private static void answer(FragmentActivity activity, int button, int resultCode) {
        activity.findViewById(button).performClick();
        // Google's sign-in is recorded as a start for result. null means the button took another
        // path, which is treated as Facebook's.
        ShadowActivity.IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        if (google != null) {
            assertEquals(GoogleSignInApi.ACTION_SIGN_IN, google.intent.getAction());
            // receiveResult routes the result to the activity's onActivityResult with the request
            // code it was started with.
            shadowOf(activity).receiveResult(google.intent, resultCode, new Intent());
        } else {
            // The result goes to every SignInFragment attached to the activity.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SignInFragment) {
                    // 64206: the Facebook login screen's request code
                    fragment.onActivityResult(64206, resultCode, new Intent());
                }
            }
        }
        // The looper is idled so work posted by the result handlers runs before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private static View findByText(View view, String text) {
        // contentEquals compares the text's characters exactly and is case-sensitive. The search
        // is depth first in child order and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

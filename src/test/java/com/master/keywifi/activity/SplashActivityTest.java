/*
 * Robolectric tests of the splash screen in two cases. On a first run it shows a four-page intro
 * pager with a circle indicator and stores the network country read from the telephony service. It
 * then waits for the user, and its Skip button starts HomeActivity and finishes the splash. On a
 * later run it shows the splash text and starts HomeActivity by itself after a delay of between
 * 500 and 1100 ms. findSkip locates the Skip button by walking the view tree.
 */
package com.master.keywifi.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.fragment.AppIntroFragment;
import com.master.keywifi.fragment.SignInFragment;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsIntroStoresCountryAndSkipOpensHome() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the activity is built: the country code check below expects exactly the value
        // given to the shadowed telephony service here.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");

        // setup() drives create, start and resume, so the pager and indicator are laid out before
        // the lookups.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Four pages: the first page checked is an intro fragment and the last is the sign-in
        // fragment.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof AppIntroFragment);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3) instanceof SignInFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager_indicator).getVisibility());
        assertTrue(activity.findViewById(R.id.pager_indicator) instanceof CirclePageIndicator);
        assertEquals("fr", BaseApplication.getCountryCode());

        // Nothing moves on by itself on the first run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds of idle main looper start no activity, unlike the one-second hand-off of a
        // later run.
        assertNull(shadowOf(activity).getNextStartedActivity());

        findSkip((ViewGroup) activity.findViewById(android.R.id.content)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it hands off to HomeActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunOpensHomeAfterOneSecond() {
        // A second start of the process: the first one has been recorded.
        ((BaseApplication) RuntimeEnvironment.getApplication()).onCreate();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_text).getVisibility());
        // 500 ms in, nothing has started; at 1100 ms in total HomeActivity has started, so the
        // delay lies in that window.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search for the first Button whose text is "Skip", returning null if none is
     * found; contentEquals compares against any CharSequence the button holds, and a subtree that
     * holds a match is searched a second time to return it.
     */
    private static Button findSkip(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && "Skip".contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup && findSkip((ViewGroup) child) != null) {
                return findSkip((ViewGroup) child);
            }
        }
        return null;
    }
}

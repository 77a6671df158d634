/*
 * Runs the app end to end under Robolectric and prints what each screen shows, without asserting
 * anything. The stub server comes up first and is stopped in the finally block. The splash intro's
 * pages are shown one at a time, then Skip is called. The Home activity that the splash recorded
 * is built along with any services queued so far. Each Home tab and any dialog still showing are
 * then printed by walking their view trees depth first.
 */
package com.master.keywifi;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.master.keywifi.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Starts the app under Robolectric as Android would, from its
 * launcher activity, with the stub server up, walks from the first-run intro to Home and prints what
 * each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            // setup() takes the activity through create, start and resume, so the intro pager and
            // its adapter exist when they are looked up.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ViewPager intro = (ViewPager) splash.findViewById(R.id.view_pager);
            for (int page = 0; page < intro.getAdapter().getCount(); page++) {
                // Passing false jumps straight to the page. Idling the main looper then lets that
                // page's fragment attach before page() looks it up by tag.
                intro.setCurrentItem(page, false);
                ShadowLooper.idleMainLooper();
                print("Intro page " + (page + 1), page((SplashActivity) splash, page));
            }
            // Skip, as the user taps it.
            ((SplashActivity) splash).moveToNextScreen(intro);
            // Robolectric records the intent instead of launching it, and start(Intent) builds the
            // activity. If moveToNextScreen started nothing, the intent is null and start fails on
            // intent.getComponent().
            Activity home = start(shadowOf(splash).getNextStartedActivity());
            // Home's start may run server calls on background threads, so it gets about two
            // seconds of real and looper time before anything is read.
            settle();
            print("Home", home.findViewById(R.id.toolbar));
            print("Home tabs", home.findViewById(R.id.tab_layout));
            // Drawer titles are read from the menu model rather than from its views.
            Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
            System.out.println("== Drawer");
            for (int item = 0; item < drawer.size(); item++) {
                System.out.println("  " + drawer.getItem(item).getTitle());
            }
            ViewPager tabs = (ViewPager) home.findViewById(R.id.view_pager);
            // page() hard-codes R.id.view_pager, so this lookup relies on Home's pager using the
            // same id as the intro's. Each tab is settled before printing so its fragment exists
            // and its loaded data is on screen.
            for (int tab = 0; tab < tabs.getAdapter().getCount(); tab++) {
                tabs.setCurrentItem(tab, false);
                settle();
                print("Home tab: " + tabs.getAdapter().getPageTitle(tab), page((AppCompatActivity) home, tab));
            }
            // Only the most recent dialog is checked, and only while it is showing, so one already
            // dismissed prints nothing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("Dialog", dialog.getWindow().getDecorView());
            }
        } finally {
            // The finally block stops the server even when a lookup or cast above throws.
            StubServer.stop();
        }
    }

    /**
     * Starts an activity from its intent, then the services that it starts.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The activity class is resolved by reflection from the intent's component name, which is
        // why the unchecked cast is suppressed. setup() brings it to resumed.
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        Intent serviceIntent;
        // Each getNextStartedService call removes one queued intent, so the loop drains the queue.
        // It also picks up services that an onStartCommand starts while the loop runs.
        while ((serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(serviceIntent.getComponent().getClassName()),
                    serviceIntent).create().startCommand(0, 1);
            System.out.println("Service started: " + serviceIntent.getComponent().getShortClassName());
        }
        return activity;
    }

    /**
     * FragmentPagerAdapter tags each page's fragment with the pager id and the position.
     */
    private static View page(AppCompatActivity activity, int position) {
        // With a pager id of P and position 2, the tag is "android:switcher:P:2". If that page's
        // fragment was never created, findFragmentByTag returns null and getView throws.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    /**
     * Lets background tasks (server calls) finish and their results reach the screen.
     */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 100 ms sleep give background threads about two seconds of wall time.
        // After each sleep, the main looper advances 100 ms and runs the callbacks due in that
        // window.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        printTexts(root, "  ");
    }

    private static void printTexts(View view, String indent) {
        // INVISIBLE and GONE subtrees are skipped whole, and a null from findViewById prints
        // nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // List rows come fresh from the adapter through getView(i, null, list), so rows off screen
        // are printed too. Each row gets "- " added to its indent. The adapter is re-checked for
        // null on every pass.
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                printTexts(list.getAdapter().getView(i, null, list), indent + "- ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

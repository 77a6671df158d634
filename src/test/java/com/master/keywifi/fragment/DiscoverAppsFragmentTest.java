/*
 * Checks the app grid on the home screen against offers from the stub server, with the country
 * code set to US. AsyncTasks go to a paused executor, so the offer download runs only when
 * runTasks drains it between two idles of the main looper. One test checks that installed apps are
 * dropped, that one offer per app is kept and ordered by payout, and that a tap opens the store
 * link; the other checks that the empty view retries once the server is back.
 */
package com.master.keywifi.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.master.keywifi.R;
import com.master.keywifi.activity.HomeActivity;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.model.yamobi.OfferData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverAppsFragmentTest {

    /**
     * Holds every AsyncTask until runAll is called, so the test decides when loading happens.
     */
    private PausedExecutorService mExecutor = new PausedExecutorService();
    private HomeActivity mActivity;

    @Before
    public void setUp() {
        StubServer.start();
        // Must be set before any activity starts, or the first tasks would run on the default
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(mExecutor);
        BaseApplication.setCountryCode("US");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private GridView startHome() {
        mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        runTasks();
        return (GridView) mActivity.findViewById(R.id.apps_grid);
    }

    private void runTasks() {
        // The first idle lets the fragment queue its task, runAll runs it, and the last idle
        // delivers its result on the main thread.
        ShadowLooper.idleMainLooper();
        mExecutor.runAll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsBestOfferOfEachAppNotInstalledByPayoutAndTapOpensTrackingLink() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.android.settings";
        // With this package installed the grid shows two offers; with none installed, the second
        // test sees three.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        GridView grid = startHome();
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        // Puzzle Garden's better offer (0.8 of 0.5 and 0.8) ahead of Step Counter's 0.7.
        assertEquals(9002, ((OfferData) adapter.getItem(0)).getOfferId());
        assertEquals(9003, ((OfferData) adapter.getItem(1)).getOfferId());

        // Position 1 is the Step Counter offer, id 9003.
        grid.performItemClick(adapter.getView(1, null, grid), 1, 1);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.stepcounter", intent.getDataString());
    }

    @Test
    public void emptyViewRetriesOnceTheServerIsBack() {
        StubServer.stop();
        GridView grid = startHome();
        View emptyView = mActivity.findViewById(R.id.tv_empty_view);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        StubServer.start();
        // Clicking the empty view starts a new download, which runTasks then completes.
        emptyView.performClick();
        runTasks();
        assertEquals(3, grid.getAdapter().getCount());
        // Once items arrive, the empty view is hidden.
        assertEquals(View.GONE, emptyView.getVisibility());
    }
}

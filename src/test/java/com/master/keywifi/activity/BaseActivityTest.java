/*
 * Tests what Home shows on start, against versions set on the stub server. Each test starts Home
 * with AsyncTasks held on a paused executor and runs the queued work once. It then reads the
 * latest dialog, which is either the update prompt, the rating prompt, or none.
 */
package com.master.keywifi.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: Home's start checks the server's version, or on every fifth start asks for a rating instead. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private PausedExecutorService mExecutor = new PausedExecutorService();
    private HomeActivity mActivity;

    @Before
    public void setUp() {
        StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(mExecutor);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Starts Home and gives the app's own dialog (support AlertDialog; the Placed one is android.app's), or null. */
    private AlertDialog startHome() {
        // The looper is idled so start-up work can queue the version check. runAll() then executes
        // it, and the second idle delivers its result to the main thread, where the dialog is
        // shown. Only one round is run, unlike a full flush.
        mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        mExecutor.runAll();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newerFreeVersionOffersTheStorePage() {
        // Version 2 of the free edition is above the app's versionCode 1, so the update prompt is
        // expected.
        StubServer.setVersion(2, 1);
        AlertDialog dialog = startHome();
        assertEquals(mActivity.getString(R.string.update_message), message(dialog));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button launches a view intent at the store page. Its data string is
        // checked, not the activity it resolves to.
        assertEquals("market://details?id=com.master.keywifi", shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameFreeVersionShowsNoUpdate() {
        // The app's versionCode is 1; a newer pro edition does not concern the free one.
        StubServer.setVersion(1, 2);
        // null means that no support AlertDialog was shown.
        assertEquals(null, startHome());
    }

    @Test
    public void fifthStartAsksForRatingInsteadOfCheckingVersion() {
        StubServer.setVersion(2, 1);
        // Each call counts one start, and the first four must not ask for a rating. Home's own
        // start is then the fifth.
        for (int i = 0; i < 4; i++) {
            assertFalse(BaseApplication.shouldAskForRate());
        }
        AlertDialog dialog = startHome();
        assertEquals(mActivity.getString(R.string.rate_message), message(dialog));
        // No queued task left means the version check was never started on the rating start.
        assertFalse(mExecutor.hasQueuedTasks());
    }
}

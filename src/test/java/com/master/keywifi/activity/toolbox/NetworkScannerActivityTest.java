/*
 * Tests the network device scanner. AsyncTask work is queued in mBackground and run by hand one
 * task at a time, so the list can be checked between loading stored devices and scanning.
 * StubServer runs around each test, and LoopbackNetwork fakes the connection and its ARP table. A
 * stored device shows dimmed, the scan brightens it and shows its vendor, and a rename made in the
 * detail screen shows after the scanner restarts.
 */
package com.master.keywifi.activity.toolbox;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.dao.NetworkDevice;
import com.master.keywifi.network.LoopbackNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkScannerActivityTest {

    /** Background work waits here, so each step can be seen. */
    private final List<Runnable> mBackground = new ArrayList<>();

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        StubServer.start();
        // Queues each task instead of running it; nothing runs until a test removes and runs it.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                mBackground.add(command);
            }
        });
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void storedDevicesDisabledThenScannedEnabledThenRenamed() throws Exception {
        LoopbackNetwork.connect("Home", 5);
        // The service's own Wi-Fi list tasks are not this job's.
        mBackground.clear();
        ShadowLooper.idleMainLooper();
        LoopbackNetwork.arp("127.0.0.7 00:03:93:00:00:07");
        new NetworkDevice(null, "00:03:93:00:00:07", "tv", null, "127.0.0.7", null, "Home").insert();

        ActivityController<NetworkScannerActivity> controller = Robolectric.buildActivity(NetworkScannerActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.devices_list);
        // The first queued task loads stored devices; one main-looper task then delivers its
        // result.
        mBackground.remove(0).run();
        ShadowLooper.shadowMainLooper().runOneTask();
        assertEquals(1, list.getCount());
        assertEquals("tv", text(list, R.id.device_title));
        // Before the scan the stored device is drawn at half opacity.
        assertEquals(0.5f, row(list).getAlpha(), 0f);

        ShadowLooper.idleMainLooper();
        // The next queued task is the scan; idling afterwards delivers its results.
        mBackground.remove(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals(1f, row(list).getAlpha(), 0f);
        // Once seen by the scan the row is fully opaque and the vendor shown for this MAC is
        // Apple.
        assertEquals("Apple", text(list, R.id.device_vendor));

        list.performItemClick(row(list), 6, 6);
        // Stopping the scanner as when leaving it for the detail screen.
        controller.pause().stop();
        // The detail screen is built from the intent the scanner started on the click.
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.device_name)).setText("Living room TV");
        shadowOf(detail).clickMenuItem(R.id.save_menu);
        // After restart and resume the list shows the saved name.
        controller.restart().resume();
        assertEquals("Living room TV", text(list, R.id.device_title));
    }

    private static View row(ListView list) {
        int i = 0;
        while (!"127.0.0.7".equals(((NetworkDevice) list.getItemAtPosition(i)).getIpAddress())) {
            i++;
        }
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(ListView list, int id) {
        return ((TextView) row(list).findViewById(id)).getText().toString();
    }
}

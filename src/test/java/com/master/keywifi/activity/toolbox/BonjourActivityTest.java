package com.master.keywifi.activity.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.model.FreeWifiUpdateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BonjourActivityTest {

    private WifiManager mWifiManager;
    /**
     * Set only by registerService; closed in tearDown so the published service does not outlive
     * the test.
     */
    private JmDNS mRegistry;

    @Before
    public void setUp() {
        // A sticky Wi-Fi state left by an earlier test would otherwise be handed to the activity
        // when it registers.
        EventBus.getDefault().removeAllStickyEvents();
        mWifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        if (mRegistry != null) {
            mRegistry.close();
        }
    }

    /**
     * Marks Wi-Fi enabled and the TYPE_WIFI network connected, and gives the connection info the
     * loopback address the registry publishes on.
     */
    private void connectWifi() throws Exception {
        mWifiManager.setWifiEnabled(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(mWifiManager).setConnectionInfo(info);
    }

    // A second jmDNS on 127.0.0.1 publishes the service that the activity should find. Each test names
    // its own, so a late goodbye of another test's service removes nothing here.
    private void registerService(String name) throws Exception {
        mRegistry = JmDNS.create(InetAddress.getByName("127.0.0.1"));
        // The type, name, port 1234 and loopback address published here are exactly what the list,
        // row and details assertions check.
        mRegistry.registerService(ServiceInfo.create("_kwtest._tcp.local.", name, 1234, ""));
    }

    /**
     * Polls up to 200 times, 100 ms apart (about 20 s), idling the main looper each time so
     * results from JmDNS threads reach the adapter; on timeout it returns quietly and the count
     * assertion that follows fails.
     */
    private static void awaitTypes(ListView list) throws InterruptedException {
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Idles after posting so any work the subscriber posts to the main thread has run before the
     * caller asserts.
     */
    private static void post(FreeWifiUpdateModel.WifiServiceUpdates update) {
        EventBus.getDefault().post(new FreeWifiUpdateModel(update));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registeredServiceIsListedAndShownByType() throws Exception {
        connectWifi();
        registerService("printer");

        ActivityController<BonjourActivity> controller = Robolectric.buildActivity(BonjourActivity.class).setup();
        BonjourActivity activity = controller.get();
        // Browsing holds one WifiManager lock.
        assertEquals(1, shadowOf(mWifiManager).getActiveLockCount());
        ListView list = (ListView) activity.findViewById(R.id.services_list);
        awaitTypes(list);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("_kwtest._tcp.local.", ((TextView) row.findViewById(R.id.service_type)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.service_count)).getText().toString());
        // The search progress bar is hidden once a type is listed.
        assertEquals(View.GONE, activity.findViewById(R.id.search_progress_bar).getVisibility());

        // Tapping the type row puts a fragment listing that type's services into the bonjour
        // frame.
        list.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.bonjour_frame);
        ListView services = (ListView) fragment.getView();
        View serviceRow = services.getAdapter().getView(0, null, services);
        assertEquals("printer", ((TextView) serviceRow.findViewById(R.id.service_name)).getText().toString());
        String details = ((TextView) serviceRow.findViewById(R.id.service_details)).getText().toString();
        // The row details must name both the port and the address; the message shows the actual
        // text if not.
        assertTrue(details, details.contains("1234") && details.contains("127.0.0.1"));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back pops the services fragment, leaving the frame empty.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.bonjour_frame));
        // Connected again: browsing restarts; a start still pending when the screen stops never runs.
        post(FreeWifiUpdateModel.WifiServiceUpdates.WIFI_CONNECTED);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After the restart the count is one, not two.
        assertEquals(1, shadowOf(mWifiManager).getActiveLockCount());
        post(FreeWifiUpdateModel.WifiServiceUpdates.WIFI_CONNECTED);
        controller.stop();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The second connect's delayed start was still pending at stop, and stopping released the
        // lock, so none is held.
        assertEquals(0, shadowOf(mWifiManager).getActiveLockCount());
    }

    @Test
    public void wifiStatesAreRenderedAndDisconnectClearsTheList() throws Exception {
        // With Wi-Fi off, the turn-on button shows and browsing has taken no lock.
        mWifiManager.setWifiEnabled(false);
        ActivityController<BonjourActivity> controller = Robolectric.buildActivity(BonjourActivity.class).setup();
        BonjourActivity activity = controller.get();
        View turnOn = activity.findViewById(R.id.turn_on_wifi_btn);
        View noWifi = activity.findViewById(R.id.no_connected_wifi);
        assertEquals(View.VISIBLE, turnOn.getVisibility());
        assertEquals(0, shadowOf(mWifiManager).getActiveLockCount());
        turnOn.performClick();
        assertTrue(mWifiManager.isWifiEnabled());

        // Enabled but not yet connected: the button hides and the not-connected view shows.
        post(FreeWifiUpdateModel.WifiServiceUpdates.WIFI_ENABLED);
        assertEquals(View.GONE, turnOn.getVisibility());
        assertEquals(View.VISIBLE, noWifi.getVisibility());

        connectWifi();
        registerService("scanner");
        post(FreeWifiUpdateModel.WifiServiceUpdates.WIFI_CONNECTED);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the delayed start
        ListView list = (ListView) activity.findViewById(R.id.services_list);
        awaitTypes(list);
        assertEquals(1, list.getCount());

        // A disconnect empties the type list, shows the not-connected view and releases the lock,
        // all before any further idling.
        post(FreeWifiUpdateModel.WifiServiceUpdates.WIFI_DISCONNECTED);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, noWifi.getVisibility());
        assertEquals(0, shadowOf(mWifiManager).getActiveLockCount());
        controller.stop(); // no longer follows events of the other test
    }
}

/*
 * Drives the hotspot screen under Robolectric. It opens the screen from the home toolbox, checks
 * that turning the hotspot on is refused when the platform cannot enable an access point or the
 * password is too short, lists clients read from a fake ARP file, and maps raw access-point states
 * onto the WIFI_AP_STATE enum. Each test starts with an ARP file holding only its header, and
 * Pinger is pointed at that file through its static path, so client lists depend only on what a
 * test writes there. A replacement WifiManager shadow returns whatever raw state the test last
 * stored.
 */
package com.master.keywifi.activity.toolbox;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.activity.HomeActivity;
import com.master.keywifi.helper.hotspotutils.WIFI_AP_STATE;
import com.master.keywifi.helper.hotspotutils.WifiApManager;
import com.master.keywifi.network.Pinger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiHotspotActivityTest {

    /**
     * Installed only for the test that names it in Config; the other tests use the stock shadow.
     */
    @Implements(WifiManager.class)
    public static class ShadowApWifiManager extends ShadowWifiManager {
        /**
         * Static, so a test can change the state after the activity exists, and every later read
         * sees the new value.
         */
        static int sRawState;

        @Implementation
        protected int getWifiApState() {
            return sRawState;
        }
    }

    /**
     * Relative to the working directory of the test run.
     */
    private static final String ARP = "target/arp";

    @Before
    public void setUp() throws Exception {
        writeArp("");
        // Set before any activity is built, so no scan reads a table other than the test file.
        ReflectionHelpers.setStaticField(Pinger.class, "sArpPath", ARP);
    }

    private void writeArp(String entries) throws Exception {
        // Writes the header line Pinger expects before the entries; an empty string leaves a
        // header-only table with no clients.
        Files.write(Paths.get(ARP), ("IP address HW type Flags HW address Mask Device\n" + entries).getBytes());
    }

    /**
     * Checks that the switch falls back to off after the attempt, then returns the toast that
     * explained the refusal.
     */
    private String enableHotspot(WifiHotspotActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.hotspot_password)).setText(password);
        Switch hotspot = (Switch) activity.findViewById(R.id.hotspot_switch);
        hotspot.setChecked(true);
        assertFalse(hotspot.isChecked());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void hotspotOpensFromToolboxAndListsClients() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the pager holds the toolbox grid; idling lets the page be laid out before its
        // children are read.
        ShadowLooper.idleMainLooper();
        GridView toolbox = (GridView) home.findViewById(R.id.toolbox_grid);
        // The first tile is expected to open the hotspot screen; the started intent is checked,
        // then used to build that activity.
        toolbox.performItemClick(toolbox.getChildAt(0), 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WifiHotspotActivity.class.getName(), intent.getComponent().getClassName());
        WifiHotspotActivity activity = Robolectric.buildActivity(WifiHotspotActivity.class, intent).setup().get();

        // SDK 35 keeps no setWifiApEnabled: the helper refuses, Wi-Fi stays on.
        assertEquals(activity.getString(R.string.hotspot_not_supported), enableHotspot(activity, "12345678"));
        assertTrue(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());

        // Only the first row has flags 0x2 and a real MAC; the second, with flags 0x0, is expected
        // to be left out, leaving one client.
        writeArp("127.0.0.1  0x1  0x2  02:00:00:00:00:01  *  wlan0\n127.0.0.2  0x1  0x0  00:00:00:00:00:00  *  wlan0\n");
        activity.findViewById(R.id.refresh_clients).performClick();
        ListView clients = (ListView) activity.findViewById(R.id.clients_list);
        // The refresh finishes off the main thread, so this polls up to 100 times at 50 ms, about
        // five seconds, idling the looper each time to deliver the result.
        for (int i = 0; i < 100 && clients.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, clients.getAdapter().getCount());
        // Each item is the IP and the MAC joined by two spaces.
        assertEquals("127.0.0.1  02:00:00:00:00:01", clients.getAdapter().getItem(0));
    }

    @Test
    @Config(shadows = ShadowApWifiManager.class)
    public void rawApStatesMapOntoTheEnum() {
        ShadowApWifiManager.sRawState = WifiManager.WIFI_AP_STATE_ENABLED;
        WifiHotspotActivity activity = Robolectric.buildActivity(WifiHotspotActivity.class).setup().get();
        // With the enabled state reported at startup, the switch starts checked and the label
        // reads On.
        assertTrue(((Switch) activity.findViewById(R.id.hotspot_switch)).isChecked());
        assertEquals("On", ((TextView) activity.findViewById(R.id.hotspot_state)).getText().toString());
        // Before Android 4.0 the raw states ran 0..4.
        ShadowApWifiManager.sRawState = 2;
        assertEquals(WIFI_AP_STATE.WIFI_AP_STATE_ENABLING, new WifiApManager(activity).getWifiApState());
    }

    @Test
    public void shortPasswordIsRefused() {
        WifiHotspotActivity activity = Robolectric.buildActivity(WifiHotspotActivity.class).setup().get();
        // Seven characters are refused; the other test uses eight when the password is meant to
        // pass.
        assertEquals(activity.getString(R.string.hotspot_password_short), enableHotspot(activity, "1234567"));
    }
}

/*
 * Exercises the Wi-Fi connect service with four scanned networks, one disabled configured network
 * and auto-connect turned on. Scans trigger automatic connection to an open network. A location
 * fix builds the open, shared and protected lists and starts the download and upload. Saved
 * passwords, blocked networks and the notification setting change what happens. Errors from the
 * geocoder or a missing server arrive as sticky FreeWifiUpdateModel events, and the last test runs
 * the in-range list task alone with a service subclass that records each best network it reports.
 */
package com.master.keywifi.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.master.keywifi.WifiTestBase;
import com.master.keywifi.activity.HomeActivity;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.asynctask.ConstructInRangeWifiListTask;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.model.FreeWifiUpdateModel;
import com.master.keywifi.model.WifiParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WifiConnectServiceTest extends WifiTestBase {

    /**
     * Initialized during construction, after the base class fields, so mContext is already set.
     */
    private final NotificationManager mNotifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // Auto-connect is on for every test here.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("wifi_auto_connect", true).commit();
        // Two open networks, a WPA2 one and a WEP one, at signal levels from -40 to -70 dBm.
        shadowOf(mWifiManager).setScanResults(Arrays.asList(
                scan("Street Open", "00:aa:00:00:00:01", "[ESS]", -40),
                scan("Cafe Lindenhof", "00:1a:11:20:00:01", "[ESS]", -55),
                scan("Library Guest", "00:1a:11:20:00:02", "[WPA2-PSK-CCMP][ESS]", -67),
                scan("Neighbour", "00:aa:00:00:00:02", "[WEP][ESS]", -70)));
        // A disabled configured network does not count as being connected.
        addConfigured("Home", WifiConfiguration.Status.DISABLED);
    }

    @Test
    public void scanAndLocationBuildListsDownloadUploadAndAutoConnect() {
        WifiModel mine = model("My Flat", "00:aa:00:00:00:09", "SECURITY_PSK", false);
        mine.setPassword("flatpass99");
        // Stored but not yet uploaded; the location fix is expected to upload it.
        mine.insert();
        Robolectric.buildService(WifiConnectService.class).create();
        rescan();
        // Street Open is the strongest open network at -40, and auto-connect joins it.
        assertEquals("\"Street Open\"", lastConnected().SSID);

        shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(berlin());
        flush();
        Map<String, List<WifiModel>> lists = WiFiUtils.getTypeBasedList();
        assertEquals("[Street Open, Cafe Lindenhof]", ssids(lists.get("open_wifi")));
        assertEquals("[Library Guest]", ssids(lists.get("shared_wifi")));
        assertEquals("[Neighbour, Office 3F]", ssids(lists.get("protected_wifi")));
        // Scanned networks carry the place, for sharing.
        assertEquals(52.52, lists.get("protected_wifi").get(0).getLatitude(), 0);
        // The [WEP] capability string is mapped to SECURITY_WEP.
        assertEquals("SECURITY_WEP", lists.get("protected_wifi").get(0).getCapability());
        assertEquals(FreeWifiUpdateModel.WifiServiceUpdates.WIFI_DOWNLOADED, EventBus.getDefault().getStickyEvent(FreeWifiUpdateModel.class).getWifiServiceUpdates());
        assertTrue(WifiModel.load("00:1a:11:20:00:03").getUploadedOnServer());
        // The saved network, not uploaded before, is marked as uploaded after the fix.
        assertTrue(WifiModel.load("00:aa:00:00:00:09").getUploadedOnServer());
    }

    @Test
    public void savedPasswordBlockedNetworkAndNotifications() {
        WifiModel saved = model("Library Guest", "00:1a:11:20:00:02", "SECURITY_PSK", true);
        saved.setPassword("readmore2024");
        saved.insert();
        WifiModel blocked = model("Street Open", "00:aa:00:00:00:01", "SECURITY_NONE", true);
        blocked.setBlocked(true);
        blocked.insert();
        Robolectric.buildService(WifiConnectService.class).create();
        flush();
        // No download: a saved password makes it shared; blocked: a notification.
        assertEquals("[Library Guest]", ssids(WiFiUtils.getTypeBasedList().get("shared_wifi")));
        // No network is enabled in this state.
        assertNull(shadowOf(mWifiManager).getLastEnabledNetwork());
        Intent intent = shadowOf(shadowOf(mNotifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The notification opens the home screen with the free_wifi extra.
        assertTrue(intent.hasExtra("free_wifi"));

        mNotifications.cancelAll();
        // With notifications off, a rescan posts none.
        BaseApplication.setShowNotification(false);
        rescan();
        assertEquals(0, shadowOf(mNotifications).size());
        // Connected with a configured network: no connecting.
        blocked.setBlocked(false);
        blocked.insert();
        // A CURRENT status marks the device as already connected, so the rescan enables nothing
        // even with Street Open unblocked.
        addConfigured("Office", WifiConfiguration.Status.CURRENT);
        rescan();
        assertNull(shadowOf(mWifiManager).getLastEnabledNetwork());
    }

    @Test
    public void locationWithoutAddressOrServerPostsErrors() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        ServiceController<WifiConnectService> service = Robolectric.buildService(WifiConnectService.class).create();
        Location place = berlin();
        // With no addresses from the geocoder, the fix ends in ADDRESS_ERROR.
        PlaceGeocoder.sAddresses = null;
        shadowOf(locationManager).simulateLocation(place);
        flush();
        assertEquals(FreeWifiUpdateModel.WifiServiceUpdates.ADDRESS_ERROR, EventBus.getDefault().getStickyEvent(FreeWifiUpdateModel.class).getWifiServiceUpdates());

        // The first service is destroyed so that only the new one handles the next fix.
        service.destroy();
        StubServer.stop();
        Robolectric.buildService(WifiConnectService.class).create();
        shadowOf(locationManager).simulateLocation(berlin());
        flush();
        assertEquals(FreeWifiUpdateModel.WifiServiceUpdates.ERROR, EventBus.getDefault().getStickyEvent(FreeWifiUpdateModel.class).getWifiServiceUpdates());
    }

    @Test
    public void bestOpenNetworkIsReportedOnce() {
        final List<WifiModel> found = new ArrayList<>();
        WifiParams params = new WifiParams();
        params.setScannedList(mWifiManager.getScanResults());
        params.setConfigurationList(mWifiManager.getConfiguredNetworks());
        // The anonymous subclass only records what the task reports, so the list shows how many
        // times a network was reported and which one.
        new ConstructInRangeWifiListTask(params, new WifiConnectService() {
            @Override
            public void onBestWifiFound(WifiModel wifiModel) {
                found.add(wifiModel);
            }
        }).execute();
        flush();
        // One entry: the best open network, reported once.
        assertEquals("[Street Open]", ssids(found));
    }

    private void rescan() {
        // Sends the same broadcast the system sends after a scan.
        mContext.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        flush();
    }

    private void addConfigured(String ssid, int status) {
        WifiConfiguration configuration = new WifiConfiguration();
        // Quoted, the form in which WifiConfiguration stores SSIDs.
        configuration.SSID = "\"" + ssid + "\"";
        configuration.status = status;
        mWifiManager.addNetwork(configuration);
    }

    private static String ssids(List<WifiModel> wifiModels) {
        List<String> ssids = new ArrayList<>();
        for (WifiModel wifiModel : wifiModels) {
            ssids.add(wifiModel.getSSID());
        }
        // List.toString gives the "[a, b]" form the assertions compare.
        return ssids.toString();
    }
}

/*
 * Runs the background work of the upload and download tasks directly against the local stub
 * server. It checks which networks are sent, that they come back by area, and that both tasks give
 * null when the server is down. A server is started before each test and stopped after it.
 */
package com.master.keywifi.asynctask;

import com.master.keywifi.dao.WifiModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WifiServerTasksTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void uploadedNetworksComeBackForTheirArea() {
        WifiModel open = network("00:1a:11:40:00:01", "SECURITY_NONE", null);
        WifiModel shared = network("00:1a:11:40:00:02", "SECURITY_PSK", "secret12");
        WifiModel locked = network("00:1a:11:40:00:03", "SECURITY_PSK", null);

        // Of three networks, only the open one and the PSK one with a password come back as
        // uploaded; the PSK network without a password is left out.
        List<WifiModel> uploaded = new UploadWifiAsyncTask().doInBackground(Arrays.asList(open, shared, locked));
        assertEquals(Arrays.asList(open, shared), uploaded);
        // Exactly one log line is expected under the upload task's tag for this batch.
        assertEquals(1, ShadowLog.getLogsForTag("UploadWifiAsyncTask").size());

        // Arguments are locality, sub-admin area and country, the same three values the helper
        // sets.
        List<WifiModel> downloaded = new DownloadWifiAsyncTask("New Haven", "New Haven County", "United States").doInBackground();
        assertEquals(Arrays.asList(open, shared), downloaded);
        // The password stored by the upload survives the round trip.
        assertEquals("secret12", downloaded.get(1).getPassword());

        // An area name with '&' is sent whole.
        open.setCountryName("Trinidad & Tobago");
        new UploadWifiAsyncTask().doInBackground(Collections.singletonList(open));
        // With locality and area null, the country alone is expected to find the network.
        assertEquals(Collections.singletonList(open), new DownloadWifiAsyncTask(null, null, "Trinidad & Tobago").doInBackground());
    }

    @Test
    public void tasksGiveNullWithoutServer() {
        // Stopping the server before any call makes both tasks fail to connect, which they report
        // as null.
        StubServer.stop();
        assertNull(new DownloadWifiAsyncTask("Berlin", "Berlin", "Germany").doInBackground());
        assertNull(new UploadWifiAsyncTask().doInBackground(Collections.singletonList(
                network("00:1a:11:40:00:01", "SECURITY_NONE", null))));
    }

    private static WifiModel network(String mac, String capability, String password) {
        WifiModel wifiModel = new WifiModel();
        wifiModel.setMacAddress(mac);
        // The last two characters of the MAC name the network: 00:1a:11:40:00:01 gives Net 01.
        wifiModel.setSSID("Net " + mac.substring(15));
        wifiModel.setCapability(capability);
        wifiModel.setPassword(password);
        wifiModel.setLocalityName("New Haven");
        wifiModel.setSubAdminArea("New Haven County");
        wifiModel.setCountryName("United States");
        return wifiModel;
    }
}

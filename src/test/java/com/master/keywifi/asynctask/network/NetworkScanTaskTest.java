package com.master.keywifi.asynctask.network;

import com.master.keywifi.dao.NetworkDevice;
import com.master.keywifi.model.network.NetworkDeviceModel;
import com.master.keywifi.network.LoopbackNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkScanTaskTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void scanNamesThisPhoneFillsMissingVendorsMergesRows() throws Exception {
        LoopbackNetwork.connect("Lab", 5);
        LoopbackNetwork.arp("127.0.0.7 00:03:93:00:00:07", "127.0.0.8 00:1a:11:00:00:08");
        new NetworkDevice(null, "00:03:93:00:00:07", null, "TV", "127.0.0.70", null, "Lab").insert();
        // This row already has a vendor, which the scan must keep.
        new NetworkDevice(null, "00:1a:11:00:00:08", null, null, "127.0.0.8", "Acme", "Lab").insert();

        List<NetworkDeviceModel> found = new NetworkScanTask().doInBackground();

        int phones = 0;
        for (NetworkDeviceModel device : found) {
            if ("My phone".equals(device.getDeviceName())) {
                assertEquals("127.0.0.5", device.getIpAddress());
                phones++;
            }
        }
        // The phone's own address is expected exactly once, under the name My phone.
        assertEquals(1, phones);
        NetworkDevice tv = NetworkDevice.loadByMacAddress("00:03:93:00:00:07", "Lab");
        assertEquals("TV", tv.getDeviceAssignedName());
        assertEquals("127.0.0.7", tv.getIpAddress());
        assertEquals("Apple", tv.getVendorName());
        assertEquals("Acme", NetworkDevice.loadByMacAddress("00:1a:11:00:00:08", "Lab").getVendorName());
        // Merged; no row added.
        assertEquals(2, NetworkDevice.getDevicesByWifiName("Lab").size());
    }
}

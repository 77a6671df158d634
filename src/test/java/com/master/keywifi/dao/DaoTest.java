/*
 * Checks two DAO merge rules and two WifiModel queries against a fresh database per test.
 * Inserting a NetworkDevice whose MAC and Wi-Fi name match a stored row updates that row, keeps
 * stored fields where the new ones are null, and removes the other device on the same Wi-Fi that
 * held the new IP. Inserting a WifiModel with a known MAC updates its row in the same way, and the
 * blocked and distance queries read the result.
 */
package com.master.keywifi.dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void setUp() {
        // The handle is static; each test has a new application and database file.
        DaoHelper.closeDb();
    }

    @Test
    public void networkDeviceInsertMergesOntoStoredRowAndDropsTheOldHolderOfItsIp() {
        new NetworkDevice(null, "AA:00:00:00:00:01", "phone", "My phone", "127.0.0.2", "Acme", "Home").insert();
        new NetworkDevice(null, "AA:00:00:00:00:02", "tv", null, "127.0.0.3", null, "Home").insert();
        new NetworkDevice(null, "AA:00:00:00:00:03", "laptop", null, "127.0.0.3", null, "Office").insert();
        // The id is kept to prove that the later insert updates this row instead of adding one.
        Long id = NetworkDevice.loadByMacAddress("AA:00:00:00:00:01", "Home").getId();

        // Same MAC and Wi-Fi, moved to the TV's IP, with a null assigned name and a null vendor.
        new NetworkDevice(null, "AA:00:00:00:00:01", "phone-2", null, "127.0.0.3", null, "Home").insert();

        List<NetworkDevice> home = NetworkDevice.getDevicesByWifiName("Home");
        assertEquals(1, home.size());
        NetworkDevice phone = home.get(0);
        assertEquals(id, phone.getId());
        assertEquals("127.0.0.3", phone.getIpAddress());
        assertEquals("phone-2", phone.getDeviceName());
        // Null fields on the new object do not overwrite the stored values.
        assertEquals("My phone", phone.getDeviceAssignedName());
        assertEquals("Acme", phone.getVendorName());
        // Another Wi-Fi's device with that IP stays.
        assertEquals(1, NetworkDevice.getDevicesByWifiName("Office").size());
    }

    @Test
    public void wifiModelInsertUpdatesItsRowAndQueriesFindBlockedAndDistance() {
        WifiModel cafe = wifi("00:1a:11:00:00:01", "Cafe", 52.52);
        cafe.insert();
        wifi("00:1a:11:00:00:02", "Office", 52.53).insert();
        wifi("00:1a:11:00:00:03", "Nowhere", null).insert();

        // A shared password for the cafe: the same row, its other fields kept.
        WifiModel shared = new WifiModel();
        shared.setMacAddress("00:1a:11:00:00:01");
        shared.setPassword("secret12");
        shared.setBlocked(true);
        shared.insert();

        List<WifiModel> blocked = WifiModel.loadAllBlockedWifi();
        assertEquals(1, blocked.size());
        assertEquals(cafe.getId(), blocked.get(0).getId());
        assertEquals("Cafe", blocked.get(0).getSSID());
        assertEquals("secret12", blocked.get(0).getPassword());

        // The network with no latitude is left out, so two of the three come back, nearest first.
        List<WifiModel> located = WifiModel.loadAllWifiWithDistance(52.52, 13.405);
        assertEquals(2, located.size());
        assertEquals(0f, located.get(0).getDistance(), 1f);
        // The office is 0.01 degree of latitude north at the same longitude; one degree is about
        // 111.2 km, so this is about 1112 m, within 5.
        assertEquals(1112f, located.get(1).getDistance(), 5f);
    }

    private static WifiModel wifi(String mac, String ssid, Double latitude) {
        WifiModel wifiModel = new WifiModel();
        wifiModel.setMacAddress(mac);
        wifiModel.setSSID(ssid);
        wifiModel.setBlocked(false);
        wifiModel.setLatitude(latitude);
        // Longitude is set only together with a latitude, so the Nowhere network has neither.
        wifiModel.setLongitude(latitude == null ? null : 13.405);
        return wifiModel;
    }
}

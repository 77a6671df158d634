/*
 * Fakes a connected Wi-Fi on the loopback range for Robolectric tests. connect sets up the Wi-Fi,
 * connectivity and DHCP state and then creates the connect service; arp writes an ARP table to a
 * temporary file and points Pinger at it. Call connect before the code under test reads the
 * network, and arp before any scan.
 */
package com.master.keywifi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.master.keywifi.service.WifiConnectService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** Test support: Wi-Fi on 127.0.0.0/8 and the ARP table Pinger reads. */
public class LoopbackNetwork {

    /** This phone at 127.0.0.<host>, the gateway at 127.0.0.1; the service created as Home does. */
    public static void connect(String ssid, int host) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Each step sets state the code may check: Wi-Fi on, a connected Wi-Fi network, then the
        // connection info.
        wifiManager.setWifiEnabled(true);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // For host 5 this phone is 127.0.0.5.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0." + host));
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds addresses with the first octet in the low byte, so 127 in the low byte
        // and 1 in the high byte read as 127.0.0.1.
        dhcp.gateway = 127 | 1 << 24;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        // Created last, so it sees the connection set up above.
        Robolectric.buildService(WifiConnectService.class).create();
    }

    /** Pinger reads these "ip mac" entries as the ARP table. */
    public static void arp(String... entries) throws IOException {
        String table = "IP address HW type Flags HW address Mask Device\n";
        for (String entry : entries) {
            table += entry.replace(" ", " 0x1 0x2 ") + " * wlan0\n";
        }
        // Each call writes a new temporary file, so tables from earlier calls are left untouched.
        File file = File.createTempFile("arp", null);
        Files.write(file.toPath(), table.getBytes("UTF-8"));
        Pinger.sArpPath = file.getPath();
    }
}

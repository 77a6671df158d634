package com.master.keywifi.helper.hotspotutils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.master.keywifi.network.Pinger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Drives the Wi-Fi access point through WifiManager's hidden calls and lists its clients from the
 * ARP table.
 */
public class WifiApManager {

    private static final int REACHABLE_TIMEOUT = 300;

    private final WifiManager mWifiManager;

    public WifiApManager(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * False when the platform refuses: the hidden call is missing (newer Android) or fails.
     */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Wi-Fi and the access point share the radio.
            if (enabled) {
                mWifiManager.setWifiEnabled(false);
            }
            return (Boolean) method.invoke(mWifiManager, config, enabled);
        } catch (Exception e) {
            return false;
        }
    }

    public WIFI_AP_STATE getWifiApState() {
        try {
            int state = (Integer) mWifiManager.getClass().getMethod("getWifiApState").invoke(mWifiManager);
            // From Android 4.0 the raw states run 10..14, before that 0..4.
            if (state >= 10) {
                state -= 10;
            }
            return WIFI_AP_STATE.values()[state];
        } catch (Exception e) {
            return WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
        }
    }

    /**
     * Reads the ARP table's complete entries and checks each in the background; the listener
     * gets them on the main thread.
     */
    public void getClientList(final boolean onlyReachables, final FinishScanListener listener) {
        new AsyncTask<Void, Void, ArrayList<ClientScanResult>>() {
            @Override
            protected ArrayList<ClientScanResult> doInBackground(Void... params) {
                ArrayList<ClientScanResult> result = new ArrayList<>();
                for (String[] entry : Pinger.readArpTable()) {
                    boolean reachable = false;
                    try {
                        reachable = InetAddress.getByName(entry[0]).isReachable(REACHABLE_TIMEOUT);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (reachable || !onlyReachables) {
                        result.add(new ClientScanResult(entry[0], entry[1], entry[2], reachable));
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<ClientScanResult> clients) {
                listener.onFinishScan(clients);
            }
        }.execute();
    }
}

/*
 * Turns Wi-Fi off or on in answer to the sleep schedule's two broadcasts and to the system's
 * low-battery broadcast, each only when its mode is enabled in BaseApplication.
 */
package com.master.keywifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.constansts.WifiConstants;

/**
 * Acts on the sleep schedule's alarms and on low battery.
 */
public class SmartWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String action = intent.getAction();
        if (WifiConstants.SLEEP_ON_BROADCAST.equals(action)) {
            if (BaseApplication.isSleepModeEnabled()) {
                wifiManager.setWifiEnabled(false);
                // Records that sleep mode turned Wi-Fi off; the sleep-off branch clears it when it
                // turns Wi-Fi back on.
                BaseApplication.setSleepModeActivated(true);
            }
        } else if (WifiConstants.SLEEP_OFF_BROADCAST.equals(action)) {
            if (BaseApplication.isSleepModeEnabled()) {
                wifiManager.setWifiEnabled(true);
                BaseApplication.setSleepModeActivated(false);
            }
        } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            if (BaseApplication.isLowBatteryModeEnabled()) {
                // Unlike sleep mode, this keeps no flag, and nothing here turns Wi-Fi back on
                // after low battery.
                wifiManager.setWifiEnabled(false);
            }
        }
    }
}

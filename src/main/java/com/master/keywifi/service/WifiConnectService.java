package com.master.keywifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.dao.WifiModel;

public class WifiConnectService extends Service {

    private static WifiConnectService mInstance = null;

    public static WifiConnectService getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * The network Wi-Fi is connected to, or null.
     */
    public WifiModel getConnectedWifi() {
        WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (!WiFiUtils.isWifiConnected(this) || wifiInfo == null || wifiInfo.getSSID() == null) {
            return null;
        }
        WifiModel wifiModel = new WifiModel();
        wifiModel.setSSID(wifiInfo.getSSID().replace("\"", ""));
        wifiModel.setMacAddress(wifiInfo.getBSSID());
        wifiModel.setLevel(wifiInfo.getRssi());
        return wifiModel;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

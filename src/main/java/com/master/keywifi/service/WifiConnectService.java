package com.master.keywifi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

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

    public WifiModel getConnectedWifi() {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

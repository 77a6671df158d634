/*
 * Bundles the three inputs of one Wi-Fi computation: the scan results, the downloaded network
 * models and the saved configurations.
 */
package com.master.keywifi.model;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.master.keywifi.dao.WifiModel;

import java.util.List;

public class WifiParams {

    /**
     * These fields are package-private and start null. The setters store the caller's list
     * reference itself, so later changes to that list show through the getters.
     */
    List<ScanResult> scannedList;
    List<WifiModel> downloadedList;
    List<WifiConfiguration> configurationList;

    public List<ScanResult> getScannedList() {
        return scannedList;
    }

    public void setScannedList(List<ScanResult> scannedList) {
        this.scannedList = scannedList;
    }

    public List<WifiModel> getDownloadedList() {
        return downloadedList;
    }

    public void setDownloadedList(List<WifiModel> downloadedList) {
        this.downloadedList = downloadedList;
    }

    public List<WifiConfiguration> getConfigurationList() {
        return configurationList;
    }

    public void setConfigurationList(List<WifiConfiguration> configurationList) {
        this.configurationList = configurationList;
    }
}

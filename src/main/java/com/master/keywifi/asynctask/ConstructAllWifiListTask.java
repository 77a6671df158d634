/*
 * Sorts scanned networks and a downloaded list of network records into six groups: free, secured
 * and shared, each split into in range and downloaded only. It then hands the groups to the
 * listener. doInBackground runs constructWifiPoints on the AsyncTask worker thread, so every
 * listener call here happens off the main thread. Scan results become models first, and then the
 * downloaded list, or the local store when that list is empty, moves entries between groups.
 * Matching between groups goes through the sets, so it depends on WifiModel's equals and hashCode.
 */
package com.master.keywifi.asynctask;

import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.master.keywifi.common.Utils;
import com.master.keywifi.common.enums.NetworkCapabilityEnum;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.interfaces.OnWifiPrepareListener;
import com.master.keywifi.model.WifiParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConstructAllWifiListTask extends AsyncTask<Void,Void,Void> {
    private OnWifiPrepareListener mListener;
    private WifiParams mWifiParams;

    public ConstructAllWifiListTask(@NonNull WifiParams params,@NonNull OnWifiPrepareListener prepareListener){
        mListener = prepareListener;
        mWifiParams = params;
    }

    @Override
    protected Void doInBackground(Void... params) {
        constructWifiPoints();
        return null;
    }


    private void constructWifiPoints() {
        List<ScanResult> scannedList = mWifiParams.getScannedList();
        List<WifiModel> downloadedList = mWifiParams.getDownloadedList();

        // Null inputs become empty lists, so the loops below run zero times and the listener still
        // gets empty groups.
        if (scannedList == null) {
            scannedList = new ArrayList<>(0);
        }

        if (downloadedList == null) {
            downloadedList = new ArrayList<>(0);
        }

        Set<WifiModel> freeInRangeWifi = new HashSet<>();
        Set<WifiModel> securedInRangeWifi = new HashSet<>();
        Set<WifiModel> sharedInRangeWifi = new HashSet<>();
        Set<WifiModel> freeDownloadedWifi = new HashSet<>();
        Set<WifiModel> securedDownloadedWifi = new HashSet<>();
        Set<WifiModel> sharedDownloadedWifi = new HashSet<>();

        for (ScanResult scanResult : scannedList) {

            // Entries with no SSID are dropped before any model is built.
            if (scanResult.SSID == null || scanResult.SSID.isEmpty()) {
                continue;
            }

            WifiModel wiFiModel = new WifiModel();
            // Quote marks are stripped, so an SSID stored with surrounding quotes, such as "Home"
            // in quotes, becomes Home.
            wiFiModel.setSSID(scanResult.SSID.replace("\"", ""));
            wiFiModel.setMacAddress(scanResult.BSSID);
            wiFiModel.setLevel(scanResult.level);
            wiFiModel.setScanned(true);

            String capability = scanResult.capabilities;
            NetworkCapabilityEnum networkCapability = Utils.getSecurity(capability);

            // The capability is stored as the enum name, which is what the downloaded records are
            // compared against further down.
            wiFiModel.setCapability(networkCapability.name());

            if (networkCapability == NetworkCapabilityEnum.SECURITY_NONE) {
                freeInRangeWifi.add(wiFiModel);
            } else {
                securedInRangeWifi.add(wiFiModel);
            }
        }

        if(!downloadedList.isEmpty()){

            for(WifiModel wifiModel : downloadedList){

                if(wifiModel.getCapability()!=null &&
                        wifiModel.getCapability().equals(NetworkCapabilityEnum.SECURITY_NONE.name())){
                    // A free downloaded record equal to a scanned one is dropped, so each free
                    // network shows up in only one of the two free lists, and the scanned model is
                    // the one kept.
                    if(!freeInRangeWifi.contains(wifiModel)) {
                        wifiModel.setScanned(false);
                        freeDownloadedWifi.add(wifiModel);
                    }
                }
                else if(securedInRangeWifi.contains(wifiModel) && wifiModel.getPassword()!=null){
                    // The downloaded record, which carries the password, is the object added to
                    // the shared group; the equal scanned model stays in the secured set until the
                    // removeAll after the loop.
                    wifiModel.setScanned(true);
                    sharedInRangeWifi.add(wifiModel);
                }
                else if(!securedInRangeWifi.contains(wifiModel)){
                    // Reached only for non-free records that are not in range. A non-free record
                    // that is in range but has no password matches none of the branches, so only
                    // its scanned model, in the secured group, remains.
                    wifiModel.setScanned(false);
                    if(wifiModel.getPassword()!=null){
                        sharedDownloadedWifi.add(wifiModel);
                    }
                    else{
                        securedDownloadedWifi.add(wifiModel);
                    }
                }
            }
            // As in the branch below, networks that became shared leave the secured group.
            securedInRangeWifi.removeAll(sharedInRangeWifi);
        }
        else {
            // With nothing downloaded, the local store decides. A secured in-range network whose
            // saved record matches and has a password moves from secured to shared, with that password.
            List<WifiModel>securedToDelete = new ArrayList<>();
            for(WifiModel securedWifi : securedInRangeWifi){

                WifiModel saved = WifiModel.load(securedWifi.getMacAddress());

                if (saved != null && saved.equals(securedWifi) && saved.getPassword() != null) {
                    securedWifi.setPassword(saved.getPassword());
                    sharedInRangeWifi.add(securedWifi);
                    // Matches are collected and removed after the loop, since removing from the
                    // set during the for-each would throw ConcurrentModificationException.
                    securedToDelete.add(securedWifi);
                }
            }

            securedInRangeWifi.removeAll(securedToDelete);
        }

        // Each set is copied into a new list, so the listener gets HashSet order, which is
        // unspecified.
        mListener.onFreeWifiPrepared(new ArrayList<>(freeInRangeWifi),new ArrayList<>(freeDownloadedWifi));

        mListener.onSecuredWifiPrepared(new ArrayList<>(securedInRangeWifi),new ArrayList<>(securedDownloadedWifi));

        mListener.onSharedWifiPrepared(new ArrayList<>(sharedInRangeWifi),new ArrayList<>(sharedDownloadedWifi));

        // Only the free and shared in-range groups are counted; secured networks in range are in
        // neither number.
        int inRangeWifiCount = freeInRangeWifi.size();

        int inRangeSharedCount = sharedInRangeWifi.size();

        mListener.onWifiResult(inRangeWifiCount,inRangeSharedCount);
    }
}

/*
 * Finds the best-ranked open network among the scan results and offers it to the listener only
 * when the device has no usable configured network. Open networks are first turned into models and
 * ranked, and then the configured list is checked. onBestWifiFound fires at most once, from the
 * worker thread. When the scan list is null, or the configured list is null or empty, no callback
 * is made.
 */
package com.master.keywifi.asynctask;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.master.keywifi.common.Utils;
import com.master.keywifi.common.enums.NetworkCapabilityEnum;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.interfaces.OnWifiPrepareListener;
import com.master.keywifi.model.WifiParams;

import java.util.ArrayList;
import java.util.List;

public class ConstructInRangeWifiListTask extends AsyncTask<Void,Void,Void> {
    private OnWifiPrepareListener mListener;
    private WifiParams mWifiParams;

    public ConstructInRangeWifiListTask(@NonNull WifiParams params,@NonNull OnWifiPrepareListener prepareListener){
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
        List<WifiConfiguration>configuredList = mWifiParams.getConfigurationList();

        if(scannedList!=null){

            List<WifiModel> wifiModelList = new ArrayList<>(scannedList.size());

            WifiModel bestWifiModel = null;

            for (ScanResult scanResult : scannedList) {

                if (scanResult.SSID != null && !scanResult.SSID.isEmpty()) {

                    String capability = scanResult.capabilities;
                    NetworkCapabilityEnum networkCapability = Utils.getSecurity(capability);

                    // Only networks whose security is SECURITY_NONE become models; secured ones
                    // are ignored entirely.
                    if (networkCapability == NetworkCapabilityEnum.SECURITY_NONE) {

                        WifiModel wifiModel = new WifiModel();
                        wifiModel.setSSID(scanResult.SSID.replace("\"", ""));
                        wifiModel.setMacAddress(scanResult.BSSID);
                        wifiModel.setLevel(scanResult.level);
                        wifiModel.setCapability(networkCapability.name());

                        // The best model is the one that compares lowest: a new model replaces it
                        // only when bestWifiModel.compareTo(it) is above zero, so on a tie the
                        // earlier scan result is kept.
                        if(bestWifiModel == null){
                            bestWifiModel = wifiModel;
                        }else if(bestWifiModel.compareTo(wifiModel) > 0){
                            bestWifiModel = wifiModel;
                        }

                        wifiModelList.add(wifiModel);
                    }
                }
            }

            // This check runs once, after all scan results, so onBestWifiFound carries the
            // overall best.
            boolean connectedWithConfigured = false;

            if(configuredList!=null && !configuredList.isEmpty()){

                for(WifiConfiguration configuration : configuredList){

                    // Configurations whose SSID is null or empty once quotes are removed are
                    // skipped, so a stored value of two bare quotes is ignored.
                    if (configuration.SSID == null ||
                            configuration.SSID.replace("\"", "").isEmpty()) {
                        continue;
                    }

                    WifiModel wifiModel = new WifiModel();
                    wifiModel.setSSID(configuration.SSID);
                    wifiModel.setMacAddress(configuration.BSSID);

                    // A configuration counts as connected if its status is CURRENT, or if it is
                    // ENABLED and equals one of the open in-range models; the loop stops at the
                    // first such entry.
                    if((configuration.status == WifiConfiguration.Status.ENABLED &&
                            wifiModelList.contains(wifiModel))
                            || configuration.status == WifiConfiguration.Status.CURRENT){
                        connectedWithConfigured = true;
                        break;
                    }
                }

                // bestWifiModel is null when no open network was scanned, which also suppresses
                // the callback.
                if(!connectedWithConfigured && bestWifiModel != null){
                    mListener.onBestWifiFound(bestWifiModel);
                }
            }
        }
    }
}

package com.master.keywifi.interfaces;

import com.master.keywifi.dao.WifiModel;

import java.util.List;

/**
 * Callbacks for prepared Wi-Fi lists. Each prepared callback passes the nearby list plus a second
 * list: the downloaded networks that are not in range.
 */
public interface OnWifiPrepareListener {

	/**
	 *
	 * @param freeInRangeCount number of open networks in range
	 * @param sharedInRangeCount number of networks in range with a shared password
	 */
	void onWifiResult(int freeInRangeCount, int sharedInRangeCount);

	/**
	 *
	 * @param nearByWifi List of WifiModel near to the device
	 * @param downloadedWifi List of downloaded WifiModel not in range
	 */
	void onFreeWifiPrepared(List<WifiModel> nearByWifi, List<WifiModel> downloadedWifi);

	/**
	 *
	 * @param nearByWifi List of WifiModel near to the device
	 * @param downloadedWifi List of downloaded WifiModel not in range
	 */
	void onSecuredWifiPrepared(List<WifiModel> nearByWifi, List<WifiModel> downloadedWifi);

    /**
     *
     * @param nearByWifi List of WifiModel near to the device
     * @param downloadedWifi List of downloaded WifiModel not in range
     */
    void onSharedWifiPrepared(List<WifiModel> nearByWifi, List<WifiModel> downloadedWifi);

	/**
	 *
	 * @param wifiModel best WifiModel found
	 */
	void onBestWifiFound(WifiModel wifiModel);
}

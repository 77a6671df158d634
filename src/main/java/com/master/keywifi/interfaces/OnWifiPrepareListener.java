package com.master.keywifi.interfaces;

import com.master.keywifi.dao.WifiModel;

import java.util.List;

/**
 * Callbacks for prepared Wi-Fi lists. Each prepared callback passes the nearby list plus a second
 * list: the best networks, or for shared Wi-Fi the user's own networks.
 */
public interface OnWifiPrepareListener {

	/**
	 *
	 * @param code result code
	 * @param count count belonging to the result
	 */
	void onWifiResult(int code, int count);

	/**
	 *
	 * @param nearByWifi List of WifiModel near to the device
	 * @param bestWifi List of best WifiModel
	 */
	void onFreeWifiPrepared(List<WifiModel> nearByWifi, List<WifiModel> bestWifi);

	/**
	 *
	 * @param nearByWifi List of WifiModel near to the device
	 * @param bestWifi List of best WifiModel
	 */
	void onSecuredWifiPrepared(List<WifiModel> nearByWifi, List<WifiModel> bestWifi);

    /**
     *
     * @param nearByWifi List of WifiModel near to the device
     * @param myWifi List of own WifiModel
     */
    void onSharedWifiPrepared(List<WifiModel> nearByWifi, List<WifiModel> myWifi);

	/**
	 *
	 * @param wifiModel best WifiModel found
	 */
	void onBestWifiFound(WifiModel wifiModel);
}

/*
 * Callbacks for Wi-Fi events: supplicant state, radio enabled or disabled, connection with the
 * network SSID, disconnection, link changes, configured-network changes and scan results.
 */
package com.master.keywifi.interfaces;

import android.net.NetworkInfo;

public interface WifiConfigurationChangeListener {

    public void onSupplicantStateChange(NetworkInfo.DetailedState detailedState);

    public void onWifiEnabled();

    public void onWifiDisabled();

    public void onConnected(String connectedNeworkSSID);

    public void onDisconnected();

    public void onLinkConfigurationChanged();

    public void onConfiguredNetworkChange();

    public void onScanResult();
}

/*
 * Single callback that signals a Wi-Fi state change without passing any details.
 */
package com.master.keywifi.interfaces;

public interface WiFiStateChangeListener {

	public void onWiFiStateChange();
}

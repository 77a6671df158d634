/*
 * Pairs one kind of service update with an optional untyped payload. Receivers switch on the kind
 * and read the data. The one-argument constructor leaves the data null, so getData can return
 * null.
 */
package com.master.keywifi.model;

public class FreeWifiUpdateModel {

	public enum WifiServiceUpdates {
		WIFI_ENABLED, WIFI_DISABLED, WIFI_CONNECTED, WIFI_DISCONNECTED, WIFI_SUPPLICANT_STATE_CHANGE, ERROR, WIFI_DOWNLOADED, ADDRESS_ERROR
	}

	private WifiServiceUpdates wifiServiceUpdates;
	private Object data;

	public Object getData() {
		return data;
	}

	public WifiServiceUpdates getWifiServiceUpdates() {
		return wifiServiceUpdates;
	}

	public FreeWifiUpdateModel(WifiServiceUpdates wifiServiceUpdates) {
		this(wifiServiceUpdates, null);
	}

	public FreeWifiUpdateModel(WifiServiceUpdates wifiServiceUpdates, Object data) {
		this.wifiServiceUpdates = wifiServiceUpdates;
		this.data = data;
	}
}

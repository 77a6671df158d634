/*
 * Holds wifi type keys, build flavor names, two sleep broadcast actions each with a numeric ID,
 * and a fixed port for file transfer.
 */
package com.master.keywifi.constansts;

public class WifiConstants {

	public static final String KEY_OPEN_WIFI = "open_wifi";
	public static final String KEY_SHARED_WIFI = "shared_wifi";
	public static final String KEY_PROTECTED_WIFI = "protected_wifi";
	public static final String WIFI_TYPE = "wifi_type";

	public static final String FLAVOR_FREE = "free";
	public static final String FLAVOR_PRO = "pro";

	/**
	 * The ON and OFF broadcasts carry different IDs, 1000 and 1001, so keep the two distinct if
	 * either changes.
	 */
	public static final String SLEEP_ON_BROADCAST = "intent.action.SLEEP_ON";
	public static final String SLEEP_OFF_BROADCAST = "intent.action.SLEEP_OFF";
	public static final int SLEEP_ON_BROADCAST_ID = 1000;
	public static final int SLEEP_OFF_BROADCAST_ID = 1001;

	/**
	 * A fixed value, so each side of a transfer must use this same port.
	 */
	public static final int FILE_TRANSFER_PORT=9005;
}

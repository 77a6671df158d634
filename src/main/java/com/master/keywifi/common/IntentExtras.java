/*
 * Shared key strings for Intent extras: a Wi-Fi SSID, a MAC address, a connection state and a
 * target-screen key.
 */
package com.master.keywifi.common;

public class IntentExtras {
    public static final String EXTRA_WIFI_SSID = "wifi_ssid";
    public static final String EXTRA_MAC_ADDRESS = "mac_address";
    public static final String EXTRA_CONNECTION_STATE = "connection_state";
    public static final String EXTRA_TARGET_SCREEN_FREE = "free_wifi";
}

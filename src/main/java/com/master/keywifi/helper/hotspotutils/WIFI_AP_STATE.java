/*
 * Lists the five hotspot access point states, failure included.
 */
package com.master.keywifi.helper.hotspotutils;

public enum WIFI_AP_STATE {
    WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING,
    WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
}

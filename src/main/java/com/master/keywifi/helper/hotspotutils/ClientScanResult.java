/*
 * Holds one client of the access point as read from the ARP table: its IP, MAC and interface name,
 * and whether it answered a reachability check.
 */
package com.master.keywifi.helper.hotspotutils;

/**
 * A client of the hotspot, read from the ARP table.
 */
public class ClientScanResult {

    private String ipAddr;
    private String hWAddr;
    private String device;
    /**
     * False both when the host did not answer in time and when the check itself threw.
     */
    private boolean isReachable;

    public ClientScanResult(String ipAddr, String hWAddr, String device, boolean isReachable) {
        this.ipAddr = ipAddr;
        this.hWAddr = hWAddr;
        this.device = device;
        this.isReachable = isReachable;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public String getHWAddr() {
        return hWAddr;
    }

    public String getDevice() {
        return device;
    }

    public boolean isReachable() {
        return isReachable;
    }
}

/*
 * Immutable record of one host found by Pinger's network sweep.
 */
package com.master.keywifi.model.network;

/**
 * A host that answered on the network.
 */
public class Device {

    private String ipAddress;
    /**
     * Null when the ARP table had no complete entry for the IP; deviceName is null when the name
     * lookup returned only the IP.
     */
    private String macAddress;
    private String deviceName;

    public Device(String ipAddress, String macAddress, String deviceName) {
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }
}

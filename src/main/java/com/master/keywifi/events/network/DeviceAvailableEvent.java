/*
 * Carries the IP address of one network device, set once at construction and read back.
 */
package com.master.keywifi.events.network;

public class DeviceAvailableEvent {
    private String ipAddress = null;

    public DeviceAvailableEvent(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }
}

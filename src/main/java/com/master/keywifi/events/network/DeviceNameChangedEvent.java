/*
 * Holds a new name for a device together with its MAC address and Wi-Fi name; the constructor
 * takes them in the order MAC, Wi-Fi name, new name.
 */
package com.master.keywifi.events.network;

public class DeviceNameChangedEvent {
    private String newName = null;
    private String macAddress = null;
    private String wifiName = null;

    public DeviceNameChangedEvent(String macAddress, String wifiName, String newName) {
        this.macAddress = macAddress;
        this.wifiName = wifiName;
        this.newName = newName;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getNewName() {
        return this.newName;
    }

    public String getWifiName() {
        return this.wifiName;
    }
}

package com.master.keywifi.events.network;

/**
 * The peer's P2P MAC address and IP address, learnt by the handshake.
 */
public class IpLocatedEvent {
    private String macAddress = null;
    private String ipAddress = null;

    public IpLocatedEvent(String macAddress, String ipAddress) {
        this.macAddress = macAddress;
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }
}

/*
 * An event with no data; its type alone is the signal.
 */
package com.master.keywifi.events.network;

public class DevicesDiscoveredEvent {
    public DevicesDiscoveredEvent() {

    }
}

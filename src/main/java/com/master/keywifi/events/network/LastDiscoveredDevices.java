/*
 * Wraps a list of network device models; the getter returns the same list reference that was
 * passed in, not a copy.
 */
package com.master.keywifi.events.network;

import com.master.keywifi.model.network.NetworkDeviceModel;

import java.util.List;

public class LastDiscoveredDevices {
    private List<NetworkDeviceModel> deviceList = null;

    public LastDiscoveredDevices(List<NetworkDeviceModel> deviceList) {
        this.deviceList = deviceList;
    }

    public List<NetworkDeviceModel> getDeviceList() {
        return this.deviceList;
    }
}

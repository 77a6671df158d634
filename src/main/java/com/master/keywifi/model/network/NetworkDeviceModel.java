/*
 * Copies a stored network device's fields into a subclass that adds an enabled flag.
 */
package com.master.keywifi.model.network;

import com.master.keywifi.dao.NetworkDevice;

public class NetworkDeviceModel extends NetworkDevice {

	private boolean enabled = false;

	public NetworkDeviceModel(NetworkDevice networkDevice) {
		// A null source does not throw. The inherited fields keep whatever the superclass
		// constructor gave them, and enabled starts false either way.
		if (networkDevice != null) {
			setId(networkDevice.getId());
			setMacAddress(networkDevice.getMacAddress());
			setDeviceName(networkDevice.getDeviceName());
			setDeviceAssignedName(networkDevice.getDeviceAssignedName());
			setIpAddress(networkDevice.getIpAddress());
			setVendorName(networkDevice.getVendorName());
			setWifiName(networkDevice.getWifiName());
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}

/*
 * Pings the subnet prefix of the device's own IPv4 address and looks up vendor names for the
 * responding MACs. Each responder is merged with any stored record for the connected network,
 * saved, and returned as an enabled model. onPostExecute caches the list under its Wi-Fi name and
 * posts DevicesDiscoveredEvent.
 */
package com.master.keywifi.asynctask.network;

import android.os.AsyncTask;

import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.communication.MacAddressMapper;
import com.master.keywifi.dao.NetworkDevice;
import com.master.keywifi.events.network.DevicesDiscoveredEvent;
import com.master.keywifi.helper.StringUtils;
import com.master.keywifi.model.network.Device;
import com.master.keywifi.model.network.NetworkDeviceModel;
import com.master.keywifi.network.Pinger;
import com.master.keywifi.service.WifiConnectService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkScanTask extends AsyncTask<Void, Void, List<NetworkDeviceModel>> {
	@Override
	protected List<NetworkDeviceModel> doInBackground(Void... params) {
		List<NetworkDeviceModel> deviceModels;
		String thisIP = WiFiUtils.getLocalIpv4Address();
		if (thisIP != null && !thisIP.trim().isEmpty() && thisIP.contains(".")) {
			int lastdot = thisIP.lastIndexOf(".");
			String subnet = thisIP.substring(0, lastdot);

			List<Device> activeDevices = Pinger.getDevicesOnNetwork(subnet);
			ArrayList<String> addresses = new ArrayList<>();
			for (Device device : activeDevices) {
				addresses.add(device.getMacAddress());
			}
			// All MACs go into a single vendor lookup, and the vendor read below queries this map
			// with the MAC in upper case.
			Map<String, String> vendorNames = MacAddressMapper.getMacAddressMap(addresses);
			String wifiName = null;
			if (WifiConnectService.getInstance().getConnectedWifi() != null) {
				wifiName = WifiConnectService.getInstance().getConnectedWifi().getSSID();
			}

			deviceModels = new ArrayList<>();
			for (Device device : activeDevices) {
				NetworkDevice networkDevice = new NetworkDevice(device);
				// When a record for this MAC and network exists, mergeNetworkDevice combines it
				// with the fresh scan data and that result is used.
				NetworkDevice storedDevice = NetworkDevice.loadByMacAddress(device.getMacAddress(), wifiName);
				if (storedDevice != null)
					networkDevice = storedDevice.mergeNetworkDevice(networkDevice);
				
				networkDevice.setWifiName(wifiName);
				// The entry whose IP equals this device's own address is renamed to the "my phone"
				// string on every scan.
				if (thisIP.equals(networkDevice.getIpAddress()))
					networkDevice.setDeviceName(BaseApplication.getAppContext().getString(R.string.my_phone_text));
				// A vendor name is filled only when none is known; the map returns null for MACs
				// it has no entry for.
				if (!StringUtils.isNonEmpty(networkDevice.getVendorName()) && networkDevice.getMacAddress() != null) {
					networkDevice.setVendorName(vendorNames.get(networkDevice.getMacAddress().toUpperCase()));
				}
				NetworkDeviceModel deviceModel = new NetworkDeviceModel(networkDevice);
				deviceModel.setEnabled(true);
				deviceModels.add(deviceModel);
				// Every responder is written back, merged or new, so later database lookups for
				// this network find it.
				networkDevice.insert();
			}
		} else {
			deviceModels = new ArrayList<>();
		}
		return deviceModels;
	}

	@Override
	protected void onPostExecute(List<NetworkDeviceModel> result) {
		super.onPostExecute(result);
		if (result != null && result.size() > 0)
			BaseApplication.addDevicesToMap(result.get(0).getWifiName(), result);
		EventBus.getDefault().post(new DevicesDiscoveredEvent());
	}
}

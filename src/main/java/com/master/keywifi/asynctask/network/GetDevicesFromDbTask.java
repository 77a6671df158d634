/*
 * Loads the devices stored for the currently connected Wi-Fi name and publishes them at once as
 * the last known list. It then pings their stored IP addresses and returns only the responders
 * that still match a stored record by MAC, marked enabled. On completion it caches the result
 * under the Wi-Fi name, posts a discovery event and starts a NetworkScanTask, so the stored list
 * appears first and a subnet-wide scan follows.
 */
package com.master.keywifi.asynctask.network;

import android.content.Context;
import android.os.AsyncTask;

import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.dao.NetworkDevice;
import com.master.keywifi.events.network.DevicesDiscoveredEvent;
import com.master.keywifi.events.network.LastDiscoveredDevices;
import com.master.keywifi.model.network.Device;
import com.master.keywifi.model.network.NetworkDeviceModel;
import com.master.keywifi.network.Pinger;
import com.master.keywifi.service.WifiConnectService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetDevicesFromDbTask extends AsyncTask<Void, List<NetworkDeviceModel>, List<NetworkDeviceModel>> {

	public GetDevicesFromDbTask(Context context) {

	}

	@Override
	protected List<NetworkDeviceModel> doInBackground(Void... params) {
		ArrayList<String> ipList;
		List<NetworkDeviceModel> deviceModels;
		// Without a connected network there is no name to look stored devices up by, so the task
		// returns null; onPostExecute still posts the event and starts the scan.
		if (WifiConnectService.getInstance().getConnectedWifi() == null) {
			return null;
		}
		String networkName = WifiConnectService.getInstance().getConnectedWifi().getSSID();
		ipList = new ArrayList<>();
		deviceModels = new ArrayList<>();
		List<NetworkDevice> deviceList = NetworkDevice.getDevicesByWifiName(networkName);
		if (deviceList != null) {
			for (NetworkDevice device : deviceList) {
				NetworkDeviceModel deviceModel = new NetworkDeviceModel(device);
				deviceModels.add(deviceModel);
			}
			// The stored list is published before any pinging, so listeners can show last known
			// devices while the pings run.
			publishProgress(deviceModels);
			for (NetworkDevice device : deviceList) {
				ipList.add(device.getIpAddress());
			}

			List<Device> activeDevices = Pinger.getDevicesOnNetwork(ipList);
			// A fresh list replaces the published one, so the result holds only devices that
			// answered the ping.
			deviceModels = new ArrayList<>();
			Collections.sort(activeDevices, new Comparator<Device>() {
				@Override
				public int compare(Device lhs, Device rhs) {
					return lhs.getIpAddress().compareTo(rhs.getIpAddress());
				}
			});
			if (activeDevices != null) {
				for (Device device : activeDevices) {
					// The lookup is by MAC address within this network name, so a responder with
					// no stored record for this network is left out.
					NetworkDevice storedDevice = NetworkDevice.loadByMacAddress(device.getMacAddress(), networkName);
					if (storedDevice != null) {
						NetworkDeviceModel deviceModel = new NetworkDeviceModel(storedDevice);
						deviceModel.setEnabled(true);
						deviceModels.add(deviceModel);
					}
				}
			}
		} else {
			return null;
		}
		return deviceModels;
	}

	@Override
	protected void onProgressUpdate(List<NetworkDeviceModel>... values) {
		super.onProgressUpdate(values);
		if (values != null && values.length > 0)
			EventBus.getDefault().post(new LastDiscoveredDevices(values[0]));
	}

	@Override
	protected void onPostExecute(List<NetworkDeviceModel> result) {
		super.onPostExecute(result);
		// All entries came from one network-name lookup, so the first entry's Wi-Fi name keys the
		// cache for the whole list; a null or empty result skips the cache.
		if (result != null && result.size() > 0)
			BaseApplication.addDevicesToMap(result.get(0).getWifiName(), result);
		EventBus.getDefault().post(new DevicesDiscoveredEvent());
		// THREAD_POOL_EXECUTOR lets the scan run without queuing behind other tasks on AsyncTask's
		// default serial executor.
		new NetworkScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

/*
 * Represents one device seen on a named wifi network and stores it in its table through greenDAO.
 * Each static lookup and each insert takes the shared database from DaoHelper, wraps it in a new
 * DaoMaster session and queries by wifi name, with or without MAC address. In practice the MAC
 * address and wifi name together identify a row. insert first deletes other devices on the same
 * wifi that hold the same IP address. It then either merges into the first matching row and
 * updates it, or adds a new row.
 */
package com.master.keywifi.dao;

import com.master.keywifi.helper.StringUtils;
import com.master.keywifi.model.network.Device;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NetworkDevice {

    private Long id;
    private String macAddress;
    private String deviceName;
    private String deviceAssignedName;
    private String ipAddress;
    private String vendorName;
    private String wifiName;

    public NetworkDevice() {
    }

    public NetworkDevice(Long id) {
        this.id = id;
    }

    public NetworkDevice(Long id, String macAddress, String deviceName, String deviceAssignedName, String ipAddress, String vendorName, String wifiName) {
        this.id = id;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.deviceAssignedName = deviceAssignedName;
        this.ipAddress = ipAddress;
        this.vendorName = vendorName;
        this.wifiName = wifiName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAssignedName() {
        return deviceAssignedName;
    }

    public void setDeviceAssignedName(String deviceAssignedName) {
        this.deviceAssignedName = deviceAssignedName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }
    
    /**
     * Copies only MAC, IP and device name from a scan result. Id, assigned name, vendor and wifi
     * name stay null, and a null device gives an object with every field null.
     */
    public NetworkDevice(Device device) {
    	if(device!=null) {
    		this.macAddress = device.getMacAddress();
    		this.ipAddress = device.getIpAddress();
    		this.deviceName = device.getDeviceName();
    	}
    }
    
    /**
     * Returns null, not an empty list, when StringUtils.isNonEmpty rejects wifiName; otherwise it
     * returns every stored row for that wifi.
     */
    public static List<NetworkDevice> getDevicesByWifiName(String wifiName) {
    	List<NetworkDevice> networkDevicesList = null;

        if(StringUtils.isNonEmpty(wifiName)) {
        	// A new DaoMaster and session are made on each call, so every query starts with an
        	// empty identity scope.
        	DaoMaster daoMaster=new DaoMaster(DaoHelper.getInstance());
        	NetworkDeviceDao networkDeviceDao = daoMaster.newSession().getNetworkDeviceDao();
			QueryBuilder<NetworkDevice> queryBuilder = networkDeviceDao.queryBuilder();
			queryBuilder.where(NetworkDeviceDao.Properties.WifiName.eq(wifiName));
			Query<NetworkDevice> query = queryBuilder.build();
			networkDevicesList = query.list();
        
        }
        return networkDevicesList;
    }
    
    public NetworkDevice mergeNetworkDevice(NetworkDevice networkDevice){

        NetworkDevice finalDevice = new NetworkDevice(this.id);

        if(networkDevice != null) {

            finalDevice.setMacAddress(this.macAddress);
            finalDevice.setDeviceName((networkDevice.getDeviceName()!=null)?networkDevice.getDeviceName():this.deviceName);
            finalDevice.setDeviceAssignedName((networkDevice.getDeviceAssignedName()!=null)?networkDevice.getDeviceAssignedName():this.deviceAssignedName);
            finalDevice.setVendorName((networkDevice.getVendorName()!=null)?networkDevice.getVendorName():this.vendorName);
            finalDevice.setIpAddress((networkDevice.getIpAddress()!=null)?networkDevice.getIpAddress():this.ipAddress);
            finalDevice.setWifiName((networkDevice.getWifiName()!=null)?networkDevice.getWifiName():this.wifiName);
        }else{
            finalDevice = this;
        }

        return finalDevice;

    }
    
    /**
     * Returns null unless both keys pass isNonEmpty and some row matches. When several rows match,
     * only the first in the list is used.
     */
    public static NetworkDevice loadByMacAddress(String macAddress, String wifiName) {
        NetworkDevice networkDevice = null;
        if (StringUtils.isNonEmpty(macAddress) && StringUtils.isNonEmpty(wifiName)) {
        	DaoMaster daoMaster=new DaoMaster(DaoHelper.getInstance());
        	NetworkDeviceDao networkDeviceDao = daoMaster.newSession().getNetworkDeviceDao();
            List<NetworkDevice> devices = networkDeviceDao.queryBuilder()
                    .where(NetworkDeviceDao.Properties.MacAddress.eq(macAddress),
                            NetworkDeviceDao.Properties.WifiName.eq(wifiName))
                    .build().list();
            if (devices != null && devices.size() > 0) {
                networkDevice = devices.get(0);
            }
        }
        return networkDevice;
    }
    
    public void insert() {
        // Nothing is written unless both MAC address and wifi name pass isNonEmpty.
        if (StringUtils.isNonEmpty(macAddress) && StringUtils.isNonEmpty(wifiName)) {
        	DaoMaster daoMaster=new DaoMaster(DaoHelper.getInstance());
        	NetworkDeviceDao networkDeviceDao = daoMaster.newSession().getNetworkDeviceDao();

            // Queried before the IP cleanup below. That cleanup skips rows with this MAC, so it
            // never removes entries from this list.
            List<NetworkDevice> networkDevices = networkDeviceDao.queryBuilder()
                    .where(NetworkDeviceDao.Properties.MacAddress.eq(macAddress),
                            NetworkDeviceDao.Properties.WifiName.eq(wifiName))
                    .build().list();
            
            // Drop other devices on this wifi that hold the same IP address
            if(StringUtils.isNonEmpty(ipAddress)) {
            	// Skipped when ipAddress is empty, so a device with no IP never removes other
            	// rows.
            	List<NetworkDevice> networkDevicesForIp = networkDeviceDao.queryBuilder()
            			.where(NetworkDeviceDao.Properties.MacAddress.notEq(macAddress),
            					NetworkDeviceDao.Properties.WifiName.eq(wifiName),
            					NetworkDeviceDao.Properties.IpAddress.eq(ipAddress))
            			.build().list();
            	if(networkDevicesForIp!=null && networkDevicesForIp.size()>0) {
            		for(NetworkDevice networkDevice : networkDevicesForIp)
            			networkDeviceDao.delete(networkDevice);
            	}
            }
            
            if (networkDevices != null && networkDevices.size()>0) {
            	// Merging onto the stored row keeps that row's id, so update changes the existing
            	// record. Null fields in this object leave the stored values in place.
            	NetworkDevice networkDevice=networkDevices.get(0).mergeNetworkDevice(this);
            	networkDeviceDao.update(networkDevice);
            } else {
                // No row exists yet for this MAC and wifi pair, so this object itself is stored as
                // a new row.
                networkDeviceDao.insert(this);
            }
        }
    }

}

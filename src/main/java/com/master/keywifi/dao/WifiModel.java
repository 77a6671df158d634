package com.master.keywifi.dao;

import android.location.Location;

import com.master.keywifi.helper.StringUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * A Wi-Fi network, as scanned, stored or sent by the server (Gson uses the field names as keys).
 * Two models are equal when their MAC address and SSID are; the natural order puts the stronger
 * signal first.
 */
public class WifiModel implements Comparable<WifiModel>, Serializable {

    private Long id;
    private String SSID;
    private String macAddress;
    private Integer level;
    private Boolean scanned;
    private String capability;
    private String password;
    private Boolean uploadedOnServer;
    private Boolean blocked;
    private Double latitude;
    private Double longitude;
    private String countryName;
    private String adminArea;
    private String subAdminArea;
    private String localityName;
    private String subLocalityName;

    /**
     * Metres from the point given to loadAllWifiWithDistance. Not stored, and transient so Gson
     * neither sends nor expects it.
     */
    private transient Float distance;

    public WifiModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Boolean getScanned() {
        return scanned;
    }

    public boolean isScanned() {
        return scanned != null && scanned;
    }

    public void setScanned(Boolean scanned) {
        this.scanned = scanned;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getUploadedOnServer() {
        return uploadedOnServer;
    }

    public void setUploadedOnServer(Boolean uploadedOnServer) {
        this.uploadedOnServer = uploadedOnServer;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public String getSubLocalityName() {
        return subLocalityName;
    }

    public void setSubLocalityName(String subLocalityName) {
        this.subLocalityName = subLocalityName;
    }

    public Float getDistance() {
        return distance;
    }

    private static WifiModelDao getDao() {
        DaoMaster daoMaster = new DaoMaster(DaoHelper.getInstance());
        return daoMaster.newSession().getWifiModelDao();
    }

    /**
     * The stored row of this MAC address, or null when there is none or the MAC is empty.
     */
    public static WifiModel load(String macAddress) {
        WifiModel wifiModel = null;
        if (StringUtils.isNonEmpty(macAddress)) {
            List<WifiModel> wifiModels = getDao().queryBuilder()
                    .where(WifiModelDao.Properties.MacAddress.eq(macAddress))
                    .build().list();
            if (wifiModels != null && wifiModels.size() > 0) {
                wifiModel = wifiModels.get(0);
            }
        }
        return wifiModel;
    }

    public static List<WifiModel> loadAllBlockedWifi() {
        return getDao().queryBuilder()
                .where(WifiModelDao.Properties.Blocked.eq(true))
                .build().list();
    }

    /**
     * Shared passwords not yet uploaded: rows with a password whose uploaded flag is false or
     * unset.
     */
    public static List<WifiModel> loadAllNotUploaded() {
        WifiModelDao wifiModelDao = getDao();
        return wifiModelDao.queryBuilder()
                .where(WifiModelDao.Properties.Password.isNotNull(),
                        wifiModelDao.queryBuilder().or(WifiModelDao.Properties.UploadedOnServer.eq(false),
                                WifiModelDao.Properties.UploadedOnServer.isNull()))
                .build().list();
    }

    /**
     * All stored rows with coordinates, each with its distance in metres from (latitude, longitude).
     */
    public static List<WifiModel> loadAllWifiWithDistance(double latitude, double longitude) {
        List<WifiModel> wifiModels = getDao().queryBuilder()
                .where(WifiModelDao.Properties.Latitude.isNotNull(),
                        WifiModelDao.Properties.Longitude.isNotNull())
                .build().list();
        float[] results = new float[1];
        for (WifiModel wifiModel : wifiModels) {
            Location.distanceBetween(latitude, longitude, wifiModel.getLatitude(), wifiModel.getLongitude(), results);
            wifiModel.distance = results[0];
        }
        return wifiModels;
    }

    /**
     * Updates the stored row of this MAC address, or inserts a new row if none exists. On update
     * the stored id is kept and this model's null fields are filled from the stored row, as
     * NetworkDevice merges. Does nothing if the MAC is empty.
     */
    public void insert() {
        if (StringUtils.isNonEmpty(macAddress)) {
            WifiModelDao wifiModelDao = getDao();
            WifiModel stored = load(macAddress);
            if (stored != null) {
                id = stored.id;
                if (SSID == null) SSID = stored.SSID;
                if (level == null) level = stored.level;
                if (scanned == null) scanned = stored.scanned;
                if (capability == null) capability = stored.capability;
                if (password == null) password = stored.password;
                if (uploadedOnServer == null) uploadedOnServer = stored.uploadedOnServer;
                if (blocked == null) blocked = stored.blocked;
                if (latitude == null) latitude = stored.latitude;
                if (longitude == null) longitude = stored.longitude;
                if (countryName == null) countryName = stored.countryName;
                if (adminArea == null) adminArea = stored.adminArea;
                if (subAdminArea == null) subAdminArea = stored.subAdminArea;
                if (localityName == null) localityName = stored.localityName;
                if (subLocalityName == null) subLocalityName = stored.subLocalityName;
                wifiModelDao.update(this);
            } else {
                // An id from elsewhere (e.g. the server's JSON) must not clash with a local row.
                id = null;
                wifiModelDao.insert(this);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WifiModel)) {
            return false;
        }
        // No java.util.Objects: it needs API 19 and the app runs from API 16.
        WifiModel other = (WifiModel) o;
        return (macAddress == null ? other.macAddress == null : macAddress.equals(other.macAddress))
                && (SSID == null ? other.SSID == null : SSID.equals(other.SSID));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{macAddress, SSID});
    }

    /**
     * Stronger signal first: above zero when the other model has the higher level. A null level
     * counts as the weakest.
     */
    @Override
    public int compareTo(WifiModel another) {
        int mine = (level != null) ? level : Integer.MIN_VALUE;
        int other = (another.getLevel() != null) ? another.getLevel() : Integer.MIN_VALUE;
        int ret = 0;
        if (mine < other) ret = 1;
        else if (mine > other) ret = -1;
        return ret;
    }
}

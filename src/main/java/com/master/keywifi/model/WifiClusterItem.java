package com.master.keywifi.model;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.master.keywifi.R;
import com.master.keywifi.dao.WifiModel;

/**
 * Holds information which is loaded by the cluster item upon display
 */

public class WifiClusterItem implements ClusterItem, Comparable<WifiClusterItem> {

    private LatLng mLatLng = null;
    private String mClusterName = null;
    private WifiModel mWifiModel = null;
    /**
     * Used until setDrawableResId is called.
     */
    private int mDrawableResId = R.drawable.ic_wifi_signal_4_light;

    /***
     * Constructor
     *
     * @param lat  a valid double value
     * @param lng  a valid double value
     */
    public WifiClusterItem(double lat, double lng) {

        // The position is fixed here; no setter changes it later.
        mLatLng = new LatLng(lat, lng);

        // Logs every item built, so large clusters log once per item.
        Log.i("WifiClusterItem", "Latitude " + lat + " Longitude " + lng);
    }

    /***
     * This variable is used to get resource id for which thumbnail of marker is created
     *
     * @return an integer value
     */
    public int getDrawableResId() {
        return mDrawableResId;
    }

    /***
     * Cluster name
     *
     * @return the cluster name, null if not set
     */
    public String getClusterName() {
        return mClusterName;
    }

    /***
     * Set cluster name
     *
     * @param mClusterName Set cluster name
     */
    public void setClusterName(String mClusterName) {
        this.mClusterName = mClusterName;
    }

    /***
     * Set resource id for which thumbnail of marker is created
     *
     * @param drawableResId drawable resource id
     */
    public void setDrawableResId(int drawableResId) {
        mDrawableResId = drawableResId;
    }

    /***
     * Get wifi position as latlng
     *
     * @return a valid latitude and longitude
     */
    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    /***
     * Get wifi model
     *
     * @return a valid wifi model
     */
    public WifiModel getWifiModel() {
        return mWifiModel;
    }

    /***
     * Set wifi model
     *
     * @param mWifiModel set wifi model
     */
    public void setWifiModel(WifiModel mWifiModel) {
        this.mWifiModel = mWifiModel;
    }

    /**
     * Equality is that of the wrapped models, so two items at different positions with equal
     * models are equal, and hashing matches.
     */
    @Override
    public boolean equals(Object o) {

        // setWifiModel must run before items are compared, hashed or put in a set; equals,
        // hashCode and compareTo all go through the model.
        WifiClusterItem wifiClusterItem = (WifiClusterItem) o;
        return this.getWifiModel().equals(wifiClusterItem.getWifiModel());
    }

    @Override
    public int hashCode() {
        return (this.getWifiModel().hashCode());
    }

    /**
     * Ordering follows the natural order of the wrapped models, not position or name.
     */
    @Override
    public int compareTo(WifiClusterItem otherWifiClusterItem) {
        return this.getWifiModel().compareTo(otherWifiClusterItem.getWifiModel());
    }


}

package com.master.keywifi.interfaces;

import com.master.keywifi.model.WifiClusterItem;

import java.util.Collection;

/**
 * Listens for click events on InfoWindow of Marker
 */

public interface OnInfoClickListener {
    /**
     * Triggers when user tries to click on InfoWindow of the marker
     *
     * @param marker WifiClusterItem
     */
    void onMarkerInfoClick(WifiClusterItem marker);

    /**
     * Triggers when user tries to click on InfoWindow of a cluster
     *
     * @param markerCollection Collection<WifiClusterItem>
     */
    void onClusterInfoClick(Collection<WifiClusterItem> markerCollection);
}

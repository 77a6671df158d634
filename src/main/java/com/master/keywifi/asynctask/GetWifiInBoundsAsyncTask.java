/*
 * Loads stored network records for a map area on a worker thread.
 */
package com.master.keywifi.asynctask;

import android.location.Address;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLngBounds;
import com.master.keywifi.dao.WifiModel;

import java.util.List;

public class GetWifiInBoundsAsyncTask extends AsyncTask<LatLngBounds, Address, List<WifiModel>> {
    public GetWifiInBoundsAsyncTask() {
    }

    @Override
    protected List<WifiModel> doInBackground(LatLngBounds... params) {

        LatLngBounds latLngBounds = params[0];

        // Only the centre of the bounds is used; the records come from
        // WifiModel.loadAllWifiWithDistance with that latitude and longitude.
        return WifiModel.loadAllWifiWithDistance(latLngBounds.getCenter().latitude, latLngBounds.getCenter().longitude);
    }
}

/*
 * Fills in country, locality, admin area, sub-admin area and sub-locality for each given WifiModel
 * from a reverse-geocoded address, then stores it with insert. Models are handled one by one on
 * the worker thread, and one failed lookup does not stop the rest.
 */
package com.master.keywifi.asynctask;

import android.location.Address;
import android.os.AsyncTask;

import com.master.keywifi.communication.AddressManager;
import com.master.keywifi.dao.WifiModel;

import java.util.List;

public class UpdateAddressAsyncTask extends AsyncTask<Void, Void, Void> {

    private List<WifiModel> mWifiModels = null;

    public UpdateAddressAsyncTask(List<WifiModel> wifiModels) {
        this.mWifiModels = wifiModels;
    }

    @Override
    protected Void doInBackground(Void... params) {

        for(WifiModel wifiModel: mWifiModels){

            Address address = null;

            // Only latitude is checked before the lookup; a model without it is skipped.
            if(wifiModel.getLatitude() != null) {
                try {
                    address = AddressManager.getAddressFromLatLong(wifiModel.getLatitude(), wifiModel.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A model whose lookup failed or returned null is neither changed nor inserted.
            if(address != null){

                wifiModel.setCountryName(address.getCountryName());
                wifiModel.setLocalityName(address.getLocality());
                wifiModel.setAdminArea(address.getAdminArea());
                wifiModel.setSubAdminArea(address.getSubAdminArea());
                wifiModel.setSubLocalityName(address.getSubLocality());
                wifiModel.insert();
            }
        }

        return null;
    }
}

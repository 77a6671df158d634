/*
 * Looks up an Address for the first given Location through AddressManager on a worker thread,
 * returning null when the lookup throws.
 */
package com.master.keywifi.asynctask;

import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

import com.master.keywifi.communication.AddressManager;

public class GetAddressFromLocationAsyncTask extends AsyncTask<Location, Void, Address> {

    public GetAddressFromLocationAsyncTask() {
    }

    @Override
    protected Address doInBackground(Location... params) {
        Address address = null;
        try {
            // Only params[0] is read; calling with no Location throws inside the try and so also
            // yields null.
            address = AddressManager.getAddressFromLatLong(params[0].getLatitude(), params[0].getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;
    }

}

/*
 * Builds a Place for the first given Location from two separate AddressManager lookups, one for
 * the address and one for an image URL. Each lookup has its own try, so either can fail without
 * stopping the other, and the Place is returned even when both fail.
 */
package com.master.keywifi.asynctask;

import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

import com.master.keywifi.communication.AddressManager;
import com.master.keywifi.model.location.Place;

public class GetPlaceFromLocationTask extends AsyncTask<Location, Void, Place> {


    public GetPlaceFromLocationTask() {
    }

    @Override
    protected Place doInBackground(Location... params) {

        Place place = new Place();

        Address address = null;
        String placeImgUrl = null;

        try {
            address = AddressManager.getAddressFromLatLong(params[0].getLatitude(), params[0].getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fields are set only for non-null results, so a failed lookup leaves that field at the
        // Place default.
        if (address != null) {
            place.setAddress(address);
        }

        try {
            placeImgUrl = AddressManager.getPlaceImgUrlFromLatLong(params[0].getLatitude(),params[0].getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (placeImgUrl != null) {
            place.setPlaceImgUrl(placeImgUrl);
        }


        return place;
    }


}

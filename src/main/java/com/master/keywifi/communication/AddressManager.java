/*
 * Turns a latitude and longitude into a postal address through the platform Geocoder, or into an
 * image URL built from a string resource template.
 */
package com.master.keywifi.communication;

import android.location.Address;
import android.location.Geocoder;

import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressManager {

    /**
     * The first address the Geocoder finds for the point, or null.
     */
    public static Address getAddressFromLatLong(double latitude, double longitude) throws IOException {
        Geocoder geocoder = new Geocoder(BaseApplication.getAppContext(), Locale.getDefault());
        // Asks for at most one result. The call blocks on the geocoding service and throws
        // IOException when that service fails.
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
    }

    public static String getPlaceImgUrlFromLatLong(double latitude, double longitude) {
        // The two coordinates fill the resource's format arguments in this order.
        return BaseApplication.getAppContext().getString(R.string.place_img_url, latitude, longitude);
    }
}

package com.master.keywifi.model.location;

import android.location.Address;

/**
 * The current place: its address and the URL of its picture.
 */
public class Place {

    private Address address;
    private String placeImgUrl;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getPlaceImgUrl() {
        return placeImgUrl;
    }

    public void setPlaceImgUrl(String placeImgUrl) {
        this.placeImgUrl = placeImgUrl;
    }
}

/*
 * Holds relative endpoint fragments. Those ending in ? or = expect the caller to append query text
 * directly, so GET_OFFERS plus a code gives getOffers?countryCode= followed by that code.
 */
package com.master.keywifi.constansts;

public class ApiEndpoints {

	public static final String GET_VENDORS = "getVendor";
	public static final String GET_OFFERS = "getOffers?countryCode=";
	public static final String GET_NEARBY_WIFI = "getNearbyWifi?";
	public static final String UPDATE_WIFI = "updateWifi?";
	public static final String GET_VERSION = "getVersion";

}

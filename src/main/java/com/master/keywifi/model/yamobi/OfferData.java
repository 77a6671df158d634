/*
 * Holds one offer record parsed by Gson, with each field mapped to a JSON key through its
 * annotation. Offers sort by payout, highest first, through compareTo.
 */
package com.master.keywifi.model.yamobi;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class OfferData implements Comparable<OfferData> {

	/**
	 * Parsing depends on the annotated key and not on the field name, so a field can be renamed
	 * without changing which JSON value fills it.
	 */
	@SerializedName("app_name")
	private String appname;

	@SerializedName("app_id")
	private int appId;

	@SerializedName("tracking_link")
	private String tracklink;

	@SerializedName("rating_average")
	private float ratings;

	@SerializedName("icon")
	private String icon;

	@SerializedName("payout")
	private float payout;

	@SerializedName("offer_id")
	private long offerId;

	@SerializedName("pkg_name")
	private String packageName;

	/**
	 * The getter for this flag is named getFree, not isFree.
	 */
	@SerializedName("free")
	private boolean free;

	public String getAppname() {

		return appname;
	}

	public void setAppname(String appname) {

		this.appname = appname;
	}

	public int getAppId() {

		return appId;
	}

	public void setAppId(int appId) {

		this.appId = appId;
	}

	public String getTracklink() {

		return tracklink;
	}

	public void setTracklink(String tracklink) {

		this.tracklink = tracklink;
	}

	public float getRatings() {

		return ratings;
	}

	public void setRatings(float ratings) {

		this.ratings = ratings;
	}

	public String getIcon() {

		return icon;
	}

	public void setIcon(String icon) {

		this.icon = icon;
	}

	public float getPayout() {

		return payout;
	}

	public void setPayout(float payout) {

		this.payout = payout;
	}

	public void setFree(boolean free) {

		this.free = free;
	}

	public boolean getFree() {

		return this.free;
	}

	public void setOfferId(long offerId) {

		this.offerId = offerId;
	}

	public long getOfferId() {

		return offerId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public int compareTo(@NonNull OfferData another) {
		// Returns 1 when this payout is smaller, so an ascending sort puts larger payouts first.
		// For example, payouts 2.5 and 4.0 sort as 4.0, then 2.5. Equal payouts return 0, so a
		// stable sort such as Collections.sort keeps tied offers in their original order. A NaN
		// payout fails both comparisons, so it compares equal to every offer.
		int ret = 0;
		if (this.payout < another.getPayout()) ret = 1;
		else if (this.payout > another.getPayout()) ret = -1;
		return ret;
	}
}

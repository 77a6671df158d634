/*
 * Finds a country code and hands it to a callback, trying three sources in turn. The first is the
 * mobile network's country. If that is missing, it reverse-geocodes the last known network
 * location on a background thread. Otherwise it falls back to the device locale's country. The
 * listener is kept in a field that all three paths share.
 */
package com.master.keywifi.helper;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.asynctask.GetAddressFromLocationAsyncTask;

public class GetCurrentCountryCodeHelper {


	public interface OnCountryCodeReceiveListener {

		public void onCountryCodeReceive(String countryCode);

	}

	private OnCountryCodeReceiveListener mListener = null;
	private Context mContext = BaseApplication.getAppContext();

	public void getCountryCode(OnCountryCodeReceiveListener listener) {

		// The geocoding path reads this field later. A second call made before that task finishes
		// replaces the listener, so the earlier caller never hears back.
		mListener = listener;

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		String countryCode = tm.getNetworkCountryIso();

		// A null or empty network value moves on to the location and locale fallbacks. A non-empty
		// value is delivered at once, on the calling thread.
		if ((countryCode != null) && (countryCode.length() > 0)) {

			mListener.onCountryCodeReceive(countryCode);

		} else {

			LocationManager locationManager = (LocationManager) BaseApplication.getAppContext()
					.getSystemService(Context.LOCATION_SERVICE);

			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (location != null) {

				// Here the result arrives later, in onPostExecute, and not before getCountryCode
				// returns.
				getCountryFromLocation(location);

			} else {
				getCountryCodeFromLocale();
			}
		}
	}

	private void getCountryFromLocation(Location location) {

		GetAddressFromLocationAsyncTask getAddressFromLocationAsyncTask = new GetAddressFromLocationAsyncTask() {

			@Override
			protected void onPostExecute(Address address) {

				super.onPostExecute(address);

				// A missing address, a missing code or an empty code all fall through to the
				// locale.
				if ((address != null) && (address.getCountryCode() != null)) {

					String countryCode = address.getCountryCode();

					if (countryCode.length() > 0) {
						mListener.onCountryCodeReceive(countryCode);
					} else {
						getCountryCodeFromLocale();
					}
				} else {
					getCountryCodeFromLocale();
				}
			}
		};

		getAddressFromLocationAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
	}

	private void getCountryCodeFromLocale() {

		// This value skips the length check, so it is passed on even when empty. Its letter case
		// may differ from the network value's.
		String countryCode = mContext.getResources().getConfiguration().locale.getCountry();

		mListener.onCountryCodeReceive(countryCode);
	}

}

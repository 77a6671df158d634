/*
 * Holds app-wide settings, one of which is read from string resources when the class loads.
 */
package com.master.keywifi.constansts;

import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;

public class AppConstants {

	/**
	 * Resolved when the class first initializes, so BaseApplication must already supply a usable
	 * context by the time any member here is first touched.
	 */
	public static final String GA_TRACKING_ID = BaseApplication.getAppContext().getString(R.string.analytics_tracking_id);

	public static final String CACHED_IMG_NAME = "location_img.PNG";
	public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100;
	/**
	 * 1000 ms times 60 times 60 gives 3,600,000 ms.
	 */
	public static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 60; // 1 hour

	public static final int USER_TYPE_GOOGLE = 1;
	public static final int USER_TYPE_FB = 2;
}

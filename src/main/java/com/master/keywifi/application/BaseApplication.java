/*
 * Sets up process-wide services once, then acts as a static store for settings kept in the default
 * shared preferences. onCreate must run before any static getter, because each getter reads
 * preferences through the stored application context, which is null until then. Two values live
 * only in memory for the life of the process: the device lists per SSID, and the Wi-Fi Direct MAC
 * address that the receiver registered in onCreate fills in. Every setter writes with apply, so
 * later reads see the new value at once while the disk write finishes in the background.
 */
package com.master.keywifi.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.preference.PreferenceManager;

import com.master.keywifi.R;
import com.master.keywifi.common.AuthenticationUtils;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.model.network.NetworkDeviceModel;
import com.master.keywifi.receiver.SmartWifiReceiver;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the application context and the stored settings that the screens and the service share.
 */
public class BaseApplication extends Application {

    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_LAUNCHED_BEFORE = "launched_before";
    private static final String KEY_SHOW_NOTIFICATION = "show_notification";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_RATED = "rated";
    private static final String KEY_LAST_NOTI_SWIPED_TIME = "last_noti_swiped_time";
    private static final String KEY_SLEEP_ON_TIME = "sleep_on_time";
    private static final String KEY_SLEEP_OFF_TIME = "sleep_off_time";
    private static final String KEY_SLEEP_MODE_ENABLED = "sleep_mode_enabled";
    private static final String KEY_SLEEP_MODE_ACTIVATED = "sleep_mode_activated";
    private static final String KEY_LOW_BATTERY_MODE = "low_battery_mode";
    /**
     * The rate prompt is due on every this many starts of Home until the user rates.
     */
    private static final int RATE_PROMPT_INTERVAL = 5;

    /**
     * Set in onCreate and null before it, so the static accessors must not run earlier.
     */
    private static Context mContext = null;
    private static boolean mFirstTimeUser = false;
    /**
     * Null until the P2P broadcast has arrived with a device.
     */
    private static String mP2pMacAddress = null;
    /**
     * Keyed by SSID and held only in memory, so it is empty after every process start.
     */
    private static HashMap<String, List<NetworkDeviceModel>> mDevicesMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // The whole first run of the process counts as the first time; later runs do not.
        mFirstTimeUser = !getPrefs().getBoolean(KEY_LAUNCHED_BEFORE, false);
        // Written right away, so every later process start reads true and the user no longer
        // counts as new.
        getPrefs().edit().putBoolean(KEY_LAUNCHED_BEFORE, true).apply();

        AnalyticsHelper.init(this);
        AuthenticationUtils.init(this);

        // The P2P MAC is only told through this sticky broadcast.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                // The broadcast may carry no device extra; the last address stays in place then.
                if (device != null) {
                    mP2pMacAddress = device.deviceAddress;
                }
            }
        }, new IntentFilter(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION));
        // Battery low is no longer delivered to receivers that only the manifest declares.
        registerReceiver(new SmartWifiReceiver(), new IntentFilter(Intent.ACTION_BATTERY_LOW));
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Every accessor goes through here, so all settings share the default preferences file of the
     * application context.
     */
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static String getCountryCode() {
        // Null until a country code has been stored.
        return getPrefs().getString(KEY_COUNTRY_CODE, null);
    }

    public static void setCountryCode(String countryCode) {
        getPrefs().edit().putString(KEY_COUNTRY_CODE, countryCode).apply();
    }

    public static boolean isFirstTimeUser() {
        return mFirstTimeUser;
    }

    public static boolean shouldAutoConnect() {
        // Unlike the other settings, the key comes from a string resource rather than a constant;
        // false until set.
        return getPrefs().getBoolean(mContext.getString(R.string.wifi_auto_connect), false);
    }

    public static boolean isShowNotification() {
        // Defaults to true, so notifications show until they are turned off.
        return getPrefs().getBoolean(KEY_SHOW_NOTIFICATION, true);
    }

    public static void setShowNotification(boolean showNotification) {
        getPrefs().edit().putBoolean(KEY_SHOW_NOTIFICATION, showNotification).apply();
    }

    /**
     * Counts this start of Home; the prompt is due on every fifth start until the user has rated.
     */
    public static boolean shouldAskForRate() {
        // Example: a stored count of 4 becomes 5 and is saved, and 5 % 5 == 0 gives true unless
        // the user has rated; a count of 6 gives false. The count is saved even after rating, so
        // it keeps growing.
        int launchCount = getPrefs().getInt(KEY_LAUNCH_COUNT, 0) + 1;
        getPrefs().edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();
        return !getPrefs().getBoolean(KEY_RATED, false) && launchCount % RATE_PROMPT_INTERVAL == 0;
    }

    public static void setRated() {
        getPrefs().edit().putBoolean(KEY_RATED, true).apply();
    }

    public static void setCurrentTimeAsLastNotiSwipedTime() {
        // Wall-clock milliseconds since the epoch.
        getPrefs().edit().putLong(KEY_LAST_NOTI_SWIPED_TIME, System.currentTimeMillis()).apply();
    }

    public static long getLastNotiSwipedTime() {
        // 0 means the notification was never swiped.
        return getPrefs().getLong(KEY_LAST_NOTI_SWIPED_TIME, 0);
    }

    public static long getSleepOnTime() {
        // Used as the first trigger time of the daily alarm that WiFiUtils.addAlertsForSleepMode
        // sets; 0 when unset.
        return getPrefs().getLong(KEY_SLEEP_ON_TIME, 0);
    }

    public static void setSleepOnTime(long time) {
        getPrefs().edit().putLong(KEY_SLEEP_ON_TIME, time).apply();
    }

    public static long getSleepOffTime() {
        return getPrefs().getLong(KEY_SLEEP_OFF_TIME, 0);
    }

    public static void setSleepOffTime(long time) {
        getPrefs().edit().putLong(KEY_SLEEP_OFF_TIME, time).apply();
    }

    public static boolean isSleepModeEnabled() {
        return getPrefs().getBoolean(KEY_SLEEP_MODE_ENABLED, false);
    }

    public static void setSleepModeEnabled(boolean enabled) {
        getPrefs().edit().putBoolean(KEY_SLEEP_MODE_ENABLED, enabled).apply();
    }

    public static boolean isSleepModeActivated() {
        // Kept under its own key, apart from the enabled flag; both default to false.
        return getPrefs().getBoolean(KEY_SLEEP_MODE_ACTIVATED, false);
    }

    public static void setSleepModeActivated(boolean activated) {
        getPrefs().edit().putBoolean(KEY_SLEEP_MODE_ACTIVATED, activated).apply();
    }

    public static boolean isLowBatteryModeEnabled() {
        return getPrefs().getBoolean(KEY_LOW_BATTERY_MODE, false);
    }

    public static void setLowBatteryModeEnabled(boolean enabled) {
        getPrefs().edit().putBoolean(KEY_LOW_BATTERY_MODE, enabled).apply();
    }

    public static List<NetworkDeviceModel> getDevices(String ssid) {
        // Null when no list has been stored for that SSID.
        return mDevicesMap.get(ssid);
    }

    public static void addDevicesToMap(String ssid, List<NetworkDeviceModel> devices) {
        // Replaces any earlier list for the SSID. The list is kept as given, so later changes made
        // by the caller show through.
        mDevicesMap.put(ssid, devices);
    }

    public static String getP2pMacAddress() {
        // Null until the P2P broadcast has delivered a device.
        return mP2pMacAddress;
    }
}

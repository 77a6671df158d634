/*
 * Static helpers around the platform Wi-Fi services: connection checks, local address lookup,
 * joining a network, and the daily sleep-mode alarms. getTypeBasedList reads the lists that
 * ApplicationCache holds under six keys and merges them into three lists, one per type, with the
 * sorted scanned networks ahead of the downloaded ones. Setting and cancelling the sleep alarms
 * both build the PendingIntent from the same action and request code, which is what lets a cancel
 * match the alarm that was set. Methods without a context parameter use BaseApplication's stored
 * context, so that context must already exist.
 */
package com.master.keywifi.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.common.enums.NetworkCapabilityEnum;
import com.master.keywifi.constansts.WifiConstants;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.helper.StringUtils;
import com.master.keywifi.receiver.SmartWifiReceiver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WiFiUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the Wi-Fi network, so a mobile data connection reports false.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * The Wi-Fi IPv4 address, or null while there is none.
     */
    public static String getLocalIpv4Address() {
        WifiManager wifiManager = (WifiManager) BaseApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        // getIpAddress packs the IPv4 address into an int; 0 means there is no address and turns
        // into null, and Formatter turns any other value into dotted form.
        int ipAddress = wifiManager.getConnectionInfo() != null ? wifiManager.getConnectionInfo().getIpAddress() : 0;
        return ipAddress == 0 ? null : Formatter.formatIpAddress(ipAddress);
    }

    /**
     * This device's IPv4 on the Wi-Fi Direct interface, else any other non-loopback IPv4.
     */
    public static String getLocalIPAddress() {
        // Holds the first non-loopback IPv4 address seen; it is used only when no interface whose
        // name contains p2p has one.
        String anyAddress = null;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        // The first p2p interface wins at once, even when other addresses were
                        // found before it.
                        if (networkInterface.getName().contains("p2p")) {
                            return inetAddress.getHostAddress();
                        }
                        if (anyAddress == null) {
                            anyAddress = inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure, any address found so far is still returned, else null.
            e.printStackTrace();
        }
        return anyAddress;
    }

    /**
     * The lists that the service built, by type: in range first, then downloaded.
     */
    public static HashMap<String, List<WifiModel>> getTypeBasedList() {
        HashMap<String, List<WifiModel>> typeBasedList = new HashMap<>();
        typeBasedList.put(WifiConstants.KEY_OPEN_WIFI, join(ApplicationCache.KEY_FREE_SCANNED_WIFI,
                ApplicationCache.KEY_FREE_DOWNLOADED_WIFI));
        typeBasedList.put(WifiConstants.KEY_SHARED_WIFI, join(ApplicationCache.KEY_SHARED_SCANNED_WIFI,
                ApplicationCache.KEY_SHARED_DOWNLOADED_WIFI));
        typeBasedList.put(WifiConstants.KEY_PROTECTED_WIFI, join(ApplicationCache.KEY_SECURED_SCANNED_WIFI,
                ApplicationCache.KEY_SECURED_DOWNLOADED_WIFI));
        return typeBasedList;
    }

    @SuppressWarnings("unchecked")
    private static List<WifiModel> join(String scannedKey, String downloadedKey) {
        List<WifiModel> list = new ArrayList<>();
        // Either key may be unset; a missing list is skipped, so the result is never null but may
        // be empty.
        List<WifiModel> scanned = (List<WifiModel>) ApplicationCache.getInstance().get(scannedKey);
        List<WifiModel> downloaded = (List<WifiModel>) ApplicationCache.getInstance().get(downloadedKey);
        if (scanned != null) {
            // Sorted on a copy in WifiModel's natural order, so the cached list keeps its own
            // order.
            List<WifiModel> sorted = new ArrayList<>(scanned);
            Collections.sort(sorted);
            list.addAll(sorted);
        }
        if (downloaded != null) {
            // Downloaded networks keep their cached order and come after every scanned one.
            list.addAll(downloaded);
        }
        return list;
    }

    public static boolean isWifiFreeOrPasswordKnown(WifiModel wifiModel) {
        // An open network counts as usable with no password; any other network needs a non-empty
        // stored password.
        return NetworkCapabilityEnum.SECURITY_NONE.name().equals(wifiModel.getCapability())
                || StringUtils.isNonEmpty(wifiModel.getPassword());
    }

    /**
     * Adds the network with the password (unused for an open one) and connects to it.
     */
    public static boolean connect(Context context, WifiModel wifiModel, String password) {
        WifiConfiguration configuration = new WifiConfiguration();
        // The platform reads a quoted SSID as a plain-text name.
        configuration.SSID = "\"" + wifiModel.getSSID() + "\"";
        if (NetworkCapabilityEnum.SECURITY_NONE.name().equals(wifiModel.getCapability())) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (NetworkCapabilityEnum.SECURITY_WEP.name().equals(wifiModel.getCapability())) {
            // A quoted key is taken as an ASCII passphrase; key index 0 is the one used to send.
            configuration.wepKeys[0] = "\"" + password + "\"";
            configuration.wepTxKeyIndex = 0;
            // In this API WEP uses no key management; the key sits in wepKeys instead.
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // Every other capability, PSK and EAP alike, is set up with a pre-shared key.
            configuration.preSharedKey = "\"" + password + "\"";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int networkId = wifiManager.addNetwork(configuration);
        // addNetwork returns -1 on failure; enableNetwork with true also disables the other saved
        // networks so that this one is tried.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }

    /**
     * Daily alarms at the stored "from" and "to" times.
     */
    public static void addAlertsForSleepMode(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time. A stored time that has already
        // passed fires at once and then repeats daily.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, BaseApplication.getSleepOnTime(), AlarmManager.INTERVAL_DAY,
                getSleepIntent(context, WifiConstants.SLEEP_ON_BROADCAST, WifiConstants.SLEEP_ON_BROADCAST_ID));
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, BaseApplication.getSleepOffTime(), AlarmManager.INTERVAL_DAY,
                getSleepIntent(context, WifiConstants.SLEEP_OFF_BROADCAST, WifiConstants.SLEEP_OFF_BROADCAST_ID));
    }

    public static void cancelAlertsForSleepMode(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches on action, class and request code, so these must equal the ones used when
        // the alarm was set.
        alarmManager.cancel(getSleepIntent(context, WifiConstants.SLEEP_ON_BROADCAST, WifiConstants.SLEEP_ON_BROADCAST_ID));
        alarmManager.cancel(getSleepIntent(context, WifiConstants.SLEEP_OFF_BROADCAST, WifiConstants.SLEEP_OFF_BROADCAST_ID));
    }

    private static PendingIntent getSleepIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setClass(context, SmartWifiReceiver.class);
        // FLAG_UPDATE_CURRENT reuses an existing pending intent for the same request code and
        // updates it in place.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

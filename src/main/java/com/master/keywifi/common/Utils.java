/*
 * Static helpers that map a scan capabilities string to a security type and check whether any
 * network is active and connected.
 */
package com.master.keywifi.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.common.enums.NetworkCapabilityEnum;

public class Utils {

    /**
     * Reads the security from scan capabilities such as "[WPA2-PSK-CCMP][ESS]"; no known
     * security means an open network.
     */
    public static NetworkCapabilityEnum getSecurity(String capabilities) {
        if (capabilities == null) {
            return NetworkCapabilityEnum.SECURITY_NONE;
        }
        // WEP is tested first, so a string that names both WEP and PSK maps to WEP; SAE counts as
        // PSK, which puts WPA3-Personal networks with WPA2-Personal ones.
        if (capabilities.contains("WEP")) {
            return NetworkCapabilityEnum.SECURITY_WEP;
        } else if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return NetworkCapabilityEnum.SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return NetworkCapabilityEnum.SECURITY_EAP;
        }
        return NetworkCapabilityEnum.SECURITY_NONE;
    }

    public static boolean haveNetworkConnection() {
        // Uses the stored application context, so BaseApplication.onCreate must have run.
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the call returns null, which is reported as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}

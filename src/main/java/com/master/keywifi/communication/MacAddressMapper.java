/*
 * Sends a list of MAC addresses to a server as a JSON array and turns the JSON object it returns,
 * keyed by MAC, into a map of vendor names.
 */
package com.master.keywifi.communication;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.constansts.ApiEndpoints;
import com.master.keywifi.helper.HttpUtility;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up device vendors by MAC address on the server.
 */
public class MacAddressMapper {

    /**
     * Upper-case MAC to vendor name for the MACs the server knows. Never null: empty on an empty
     * list or any failure.
     */
    public static Map<String, String> getMacAddressMap(List<String> macAddresses) {
        Map<String, String> vendors = new HashMap<>();
        if (macAddresses == null || macAddresses.isEmpty()) {
            return vendors;
        }
        try {
            String herokuServerUrl = BaseApplication.getAppContext().
                    getString(R.string.heroku_end_point, ApiEndpoints.GET_VENDORS);

            // The body is the Gson JSON array of the input strings, for example
            // ["aa:bb:cc:dd:ee:ff"].
            HttpURLConnection httpURLConnection = HttpUtility.sendPostRequest(herokuServerUrl, new Gson().toJson(macAddresses));
            String response = HttpUtility.readMultipleLinesRespone(httpURLConnection);

            JsonObject vendorObject = JsonParser.parseString(response).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : vendorObject.entrySet()) {
                // Entries whose value is JSON null are left out.
                if (!entry.getValue().isJsonNull()) {
                    // Keys are upper-cased, so lookups must use upper-case MACs as well; "aa:bb"
                    // is stored as "AA:BB", and of two keys that differ only in case, the later
                    // one wins.
                    vendors.put(entry.getKey().toUpperCase(), entry.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing drops any entries added before the failure, so the result is either
            // complete or empty.
            vendors.clear();
        }
        return vendors;
    }
}

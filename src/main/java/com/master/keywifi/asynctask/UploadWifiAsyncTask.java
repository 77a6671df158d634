/*
 * Uploads the network records that are free or have a known password to the server's updateWifi
 * endpoint as one JSON array. The result is the list that was sent, or null when the request
 * fails.
 */
package com.master.keywifi.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.helper.HttpUtility;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class UploadWifiAsyncTask extends AsyncTask<List<WifiModel>,Void,List<WifiModel>> {

    @SafeVarargs
    @Override
    protected final List<WifiModel> doInBackground(List<WifiModel>... params) {

        List<WifiModel> newWifis = new ArrayList<>();

        // Only params[0] is read, and WiFiUtils.isWifiFreeOrPasswordKnown decides which models
        // qualify.
        for(WifiModel wifiModel: params[0]){

            if(WiFiUtils.isWifiFreeOrPasswordKnown(wifiModel)) {
                newWifis.add(wifiModel);
            }
        }
        // One post, after the loop, sends the whole list of qualifying models.
        Gson gson = new GsonBuilder().create();

        // An empty selection is still posted, as an empty JSON array.
        String jsonText = gson.toJson(newWifis);

        try {
            String herokuServerUrl = BaseApplication.getAppContext().
                    getString(R.string.heroku_end_point,"updateWifi?");

            HttpURLConnection httpURLConnection = HttpUtility.sendPostRequest(herokuServerUrl, jsonText);

            String response = HttpUtility.readMultipleLinesRespone(httpURLConnection);

            // The reply is only logged; its content does not affect the result.
            Log.d(UploadWifiAsyncTask.class.getSimpleName(), response);

        } catch (Exception e) {
            // A failed request makes the result null.
            newWifis = null;
        }
        return newWifis;
    }
}

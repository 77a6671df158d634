/*
 * Downloads network records near a place from the server and parses them into WifiModel objects.
 * The query string is built from whichever of locality, sub-admin area and country are not blank,
 * and is sent as a GET. The JSON reply is read as a list. The result is null when the reply is
 * blank or any step throws.
 */
package com.master.keywifi.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.helper.HttpUtility;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

public class DownloadWifiAsyncTask extends AsyncTask<Void, Void, List<WifiModel>> {
    private String localityName = null;
    private String subAdminArea = null;
    private String countryName = null;


    public DownloadWifiAsyncTask(String localityName,String subAdminArea,String countryName) {
        this.localityName = localityName;
        this.subAdminArea = subAdminArea;
        this.countryName = countryName;
    }

    @Override
    protected final List<WifiModel> doInBackground(Void... params) {

        List<WifiModel> downloadedWifis = null;

        try {
            // The endpoint string resource is formatted with the path and its trailing question
            // mark, so parameters can be appended directly.
            String herokuServerUrl = BaseApplication.getAppContext().
                    getString(R.string.heroku_end_point, "getNearbyWifi?");

            StringBuilder url = new StringBuilder(herokuServerUrl);

            // Each non-blank part becomes a URL-encoded query parameter. For locality "Paris" and
            // country "France" this gives "...getNearbyWifi?localityName=Paris&countryName=France".
            if(localityName!=null && !localityName.trim().isEmpty()){
                url.append("localityName=").append(URLEncoder.encode(localityName, "UTF-8")).append("&");
            }
            if(subAdminArea!=null && !subAdminArea.trim().isEmpty()){
                url.append("subAdminArea=").append(URLEncoder.encode(subAdminArea, "UTF-8")).append("&");
            }
            if(countryName!=null && !countryName.trim().isEmpty()){
                // Country gets no trailing ampersand, so when country is blank the URL ends with
                // the ampersand of the previous parameter.
                url.append("countryName=").append(URLEncoder.encode(countryName, "UTF-8"));
            }

            HttpURLConnection httpURLConnection = HttpUtility.sendGetRequest(url.toString());

            String response = HttpUtility.readMultipleLinesRespone(httpURLConnection);

            // A blank reply leaves the result null; a null reply would throw here and also end
            // with null through the catch.
            if(!response.trim().isEmpty()) {

                Log.d(DownloadWifiAsyncTask.class.getSimpleName(), response);

                Gson gson = new GsonBuilder().create();

                // The TypeToken subclass keeps the generic List<WifiModel> type, which Gson needs
                // because type erasure hides it at runtime.
                downloadedWifis = gson.fromJson(response, new TypeToken<List<WifiModel>>() {}.getType());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downloadedWifis;
    }
}

/*
 * Fetches offers for a country code and keeps, for each app id, the best-paying offer whose
 * package is not installed on the device. Each element of the JSON array reply is parsed into
 * OfferData and checked against PackageManager, and the survivors are gathered in a map keyed by
 * app id. The result is null when the reply is blank or any exception escapes.
 */
package com.master.keywifi.asynctask;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.helper.HttpUtility;
import com.master.keywifi.model.yamobi.OfferData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class GetOffersAsyncTask extends AsyncTask<String, Void, List<OfferData>> {

    public GetOffersAsyncTask(){

    }

    @Override
    protected List<OfferData> doInBackground(String... params) {
        PackageManager packageManager = BaseApplication.getAppContext().getPackageManager();

        List<OfferData> uninstalledApps = null;
        HttpURLConnection httpURLConnection = null;
        String response = null;
        try {
            String herokuServerUrl = BaseApplication.getAppContext().
                    getString(R.string.heroku_end_point,"getOffers?countryCode="+params[0]);

            httpURLConnection = HttpUtility.sendGetRequest(herokuServerUrl);
            response = HttpUtility.readMultipleLinesRespone(httpURLConnection);

            if(!response.trim().isEmpty()) {

                Log.d(GetOffersAsyncTask.class.getSimpleName(), response);

                Map<Integer, OfferData> offerDataMap = new Hashtable<>();

                JsonParser parser = new JsonParser();

                // The reply must be a JSON array; any other shape throws and the whole result
                // becomes null.
                JsonArray offerArray = parser.parse(response).getAsJsonArray();

                for (JsonElement offerElem : offerArray)  {

                    OfferData offerData = new Gson().fromJson(offerElem , OfferData.class);

                    try {

                        // only offers for apps that are not installed are kept
                        packageManager.getPackageInfo(offerData.getPackageName(), PackageManager.GET_ACTIVITIES);

                    } catch (PackageManager.NameNotFoundException e) {

                        // This branch runs only when PackageManager cannot find the package, which
                        // is how an app is judged not installed.
                        OfferData mappedData = offerDataMap.get(offerData.getAppId());
                        if(mappedData!=null){

                            float mappedPayout = mappedData.getPayout();
                            float payout = offerData.getPayout();

                            // Only a strictly greater payout replaces the stored offer. With
                            // payouts 1.5 then 2.0 for one app id the 2.0 offer is kept, and with
                            // 2.0 then 2.0 the first stays.
                            if(payout>mappedPayout){
                                offerDataMap.put(offerData.getAppId(),offerData);
                            }
                        }
                        else{
                            offerDataMap.put(offerData.getAppId(),offerData);
                        }
                    }
                }

                // Hashtable values come out in no particular order.
                uninstalledApps = new ArrayList<>(offerDataMap.values());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return uninstalledApps;
    }

}

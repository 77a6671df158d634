/*
 * Asks the server's getVersion endpoint for the current free and pro version numbers and returns
 * them as a VersionModel. The reply must be a JSON object with integer VersionFree and VersionPro
 * members. A blank reply, or a failure before the model is created, gives null.
 */
package com.master.keywifi.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.helper.HttpUtility;
import com.master.keywifi.model.VersionModel;

import java.net.HttpURLConnection;

public class GetVersionAsyncTask extends AsyncTask<String, Void, VersionModel> {


    public GetVersionAsyncTask(){

    }

    @Override
    protected VersionModel doInBackground(String... params) {
        HttpURLConnection httpURLConnection = null;
        String response = null;
        VersionModel versionModel = null;

        try {
            String herokuServerUrl = BaseApplication.getAppContext().
                    getString(R.string.heroku_end_point,"getVersion");

            httpURLConnection = HttpUtility.sendGetRequest(herokuServerUrl);
            response = HttpUtility.readMultipleLinesRespone(httpURLConnection);

            if(!response.trim().isEmpty()) {

                Log.d(GetVersionAsyncTask.class.getSimpleName(), response);

                JsonParser parser = new JsonParser();

                JsonObject jsonObject = parser.parse(response).getAsJsonObject();

                // The model is assigned before its fields are read, so if a member is missing or
                // not numeric the exception is caught and a partly filled model is returned rather
                // than null.
                versionModel = new VersionModel();

                versionModel.setVersionFree(jsonObject.get("VersionFree").getAsInt());
                versionModel.setVersionPro(jsonObject.get("VersionPro").getAsInt());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionModel;
    }

}

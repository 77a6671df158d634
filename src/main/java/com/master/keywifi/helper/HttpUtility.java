package com.master.keywifi.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection requests to the app's server.
 */
public class HttpUtility {

    private static final int TIMEOUT_MS = 10000;

    private static HttpURLConnection openConnection(String requestUrl) throws IOException {
        // Callers URL-encode their query values (e.g. "New York"), so the URL is sent as it is.
        URL url = new URL(requestUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        return connection;
    }

    public static HttpURLConnection sendGetRequest(String requestUrl) throws IOException {
        HttpURLConnection connection = openConnection(requestUrl);
        connection.setRequestMethod("GET");
        return connection;
    }

    /**
     * Sends jsonBody as the request body; the response is read with readMultipleLinesRespone.
     */
    public static HttpURLConnection sendPostRequest(String requestUrl, String jsonBody) throws IOException {
        HttpURLConnection connection = openConnection(requestUrl);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        OutputStream outputStream = connection.getOutputStream();
        try {
            outputStream.write(jsonBody.getBytes("UTF-8"));
        } finally {
            outputStream.close();
        }
        return connection;
    }

    /**
     * Reads the whole response body. An HTTP error status throws IOException, as getInputStream
     * does.
     */
    public static String readMultipleLinesRespone(HttpURLConnection connection) throws IOException {
        StringBuilder response = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line).append('\n');
            }
        } finally {
            reader.close();
            connection.disconnect();
        }
        return response.toString();
    }
}

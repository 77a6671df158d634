// Stand-in for Google Play services' GoogleApiClient: connect() connects at once.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private boolean mConnected;

    private GoogleApiClient() {
    }

    public void connect() {
        mConnected = true;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignored here; the real builder registers the API for the client.
         */
        public Builder addApi(Api api, Object options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}

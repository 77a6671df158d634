// Stand-in for Google Analytics' HitBuilders (event and screen-view hits as parameter maps).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<String, String>();

        public EventBuilder() {
            mParams.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(mParams);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("&t", "screenview");
            return params;
        }
    }
}

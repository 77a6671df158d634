/*
 * A process-wide key-value store of arbitrary objects, reached through a lazily created singleton;
 * the constants name the keys for scanned and downloaded Wi-Fi lists.
 */
package com.master.keywifi.common;

import java.util.HashMap;
import java.util.Map;

public class ApplicationCache {
    private static ApplicationCache mAppCache = null;
    /**
     * The map is static, so put, get and clear all act on one store that lives as long as the
     * class stays loaded.
     */
    private static Map<String, Object> mCacheMap = new HashMap<>();
    public static final String KEY_FREE_SCANNED_WIFI = "free_scanned_wifi";
    public static final String KEY_SECURED_SCANNED_WIFI = "secured_scanned_wifi";
    public static final String KEY_SHARED_SCANNED_WIFI = "shared_scanned_wifi";
    public static final String KEY_FREE_DOWNLOADED_WIFI = "free_downloaded_wifi";
    public static final String KEY_SECURED_DOWNLOADED_WIFI = "secured_downloaded_wifi";
    public static final String KEY_SHARED_DOWNLOADED_WIFI = "shared_downloaded_wifi";

    public static ApplicationCache getInstance() {

        if (mAppCache == null) {

            mAppCache = new ApplicationCache();
        }

        return mAppCache;
    }

    private ApplicationCache() {

    }

    public void put(String key, Object data) {

        mCacheMap.put(key, data);
    }

    public Object get(String key) {

        // Returns null for an absent key; callers cast the Object to the type they stored.
        return (mCacheMap.get(key));
    }

    public void clear() {

        mCacheMap.clear();
    }
}

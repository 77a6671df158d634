/*
 * Turns Wi-Fi broadcasts into sticky FreeWifiUpdateModel events through its listener methods. Each
 * location update is geocoded to an address; the area's networks are downloaded, saved and kept in
 * mDownloadedList, and then pending shared networks are uploaded. onScanResult runs on create, on
 * scans, on configuration changes and after downloads. It feeds the scan results, configured
 * networks and downloads to two list tasks that call back into this service. The prepared lists go
 * to ApplicationCache, and the best network, if one is found, is connected to or announced in a
 * notification.
 */
package com.master.keywifi.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.master.keywifi.R;
import com.master.keywifi.activity.HomeActivity;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.asynctask.ConstructAllWifiListTask;
import com.master.keywifi.asynctask.ConstructInRangeWifiListTask;
import com.master.keywifi.asynctask.DownloadWifiAsyncTask;
import com.master.keywifi.asynctask.GetAddressFromLocationAsyncTask;
import com.master.keywifi.asynctask.UploadWifiAsyncTask;
import com.master.keywifi.common.ApplicationCache;
import com.master.keywifi.common.IntentExtras;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.constansts.AppConstants;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.interfaces.OnWifiPrepareListener;
import com.master.keywifi.interfaces.WifiConfigurationChangeListener;
import com.master.keywifi.model.FreeWifiUpdateModel;
import com.master.keywifi.model.FreeWifiUpdateModel.WifiServiceUpdates;
import com.master.keywifi.model.WifiParams;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Follows Wi-Fi broadcasts and the location, builds the Wi-Fi lists, downloads the area's networks,
 * uploads shared passwords and connects to (or notifies of) the best open network.
 */
public class WifiConnectService extends Service implements OnWifiPrepareListener, WifiConfigurationChangeListener {

    // Hidden in the SDK, so its value is written out.
    private static final String CONFIGURED_NETWORKS_CHANGED_ACTION = "android.net.wifi.CONFIGURED_NETWORKS_CHANGE";
    /**
     * Channel id, used both to create the channel on Android O and later and to build the
     * notification.
     */
    private static final String NOTIFICATION_CHANNEL = "free_wifi";
    /**
     * A fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    // No new notification this soon after the user opened one.
    private static final long NOTIFICATION_GAP = 4 * 60 * 60 * 1000;

    /**
     * Set in onCreate; getInstance returns null until the service has been created.
     */
    private static WifiConnectService mInstance = null;

    private WifiManager mWifiManager = null;
    private LocationManager mLocationManager = null;
    private Location mLastLocation = null;
    /**
     * Null until the first successful download; every list rebuild passes on the latest value.
     */
    private List<WifiModel> mDownloadedList = null;
    /**
     * Free networks in range from the latest onWifiResult; it gates the notification and fills in
     * its text.
     */
    private int mFreeInRangeCount = 0;
    /**
     * Reset before each in-range task and set by onBestWifiFound during it, so only that run's
     * best network is acted on.
     */
    private WifiModel mBestWifi = null;

    public static WifiConnectService getInstance() {
        return mInstance;
    }

    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Enabling, disabling and unknown states post nothing.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    onWifiEnabled();
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    onWifiDisabled();
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                if (state != null) {
                    // Maps the raw supplicant state to the DetailedState that
                    // onSupplicantStateChange takes.
                    onSupplicantStateChange(WifiInfo.getDetailedStateOf(state));
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && networkInfo.isConnected()) {
                    WifiModel connected = getConnectedWifi();
                    // The SSID is null when getConnectedWifi finds no connected network.
                    onConnected(connected != null ? connected.getSSID() : null);
                } else if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    onDisconnected();
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                onScanResult();
            } else if (CONFIGURED_NETWORKS_CHANGED_ACTION.equals(action)) {
                onConfiguredNetworkChange();
            }
        }
    };

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = location;
            // The address lookup runs off the main thread; without an address, ADDRESS_ERROR is
            // posted and nothing is downloaded.
            new GetAddressFromLocationAsyncTask() {
                @Override
                protected void onPostExecute(Address address) {
                    if (address == null) {
                        post(WifiServiceUpdates.ADDRESS_ERROR);
                    } else {
                        downloadWifi(address);
                    }
                }
            }.execute(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(CONFIGURED_NETWORKS_CHANGED_ACTION);
        registerReceiver(mWifiReceiver, filter);

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Updates come from the network provider, throttled by the app's minimum time and
            // distance. Without location permission the SecurityException is only logged, so no
            // download starts, while scan lists are still built.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, AppConstants.MIN_TIME_BW_UPDATES,
                    AppConstants.MIN_DISTANCE_CHANGE_FOR_UPDATES, mLocationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The lists from the last scan, before the next one arrives.
        onScanResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and location registrations made in onCreate.
        unregisterReceiver(mWifiReceiver);
        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * The network Wi-Fi is connected to, or null.
     */
    public WifiModel getConnectedWifi() {
        WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // Null when Wi-Fi is not connected or the connection info has no SSID.
        if (!WiFiUtils.isWifiConnected(this) || wifiInfo == null || wifiInfo.getSSID() == null) {
            return null;
        }
        WifiModel wifiModel = new WifiModel();
        // The SSID may come wrapped in double quotes, so "\"Cafe\"" becomes Cafe; the BSSID serves
        // as the MAC address and the RSSI as the level.
        wifiModel.setSSID(wifiInfo.getSSID().replace("\"", ""));
        wifiModel.setMacAddress(wifiInfo.getBSSID());
        wifiModel.setLevel(wifiInfo.getRssi());
        return wifiModel;
    }

    /**
     * EventBus keeps one sticky event per class, so each post replaces the last update of any kind
     * for subscribers that register later.
     */
    private void post(WifiServiceUpdates update) {
        EventBus.getDefault().postSticky(new FreeWifiUpdateModel(update));
    }

    private void downloadWifi(Address address) {
        // The download is keyed by the locality, sub-admin area and country name of the geocoded
        // address.
        new DownloadWifiAsyncTask(address.getLocality(), address.getSubAdminArea(), address.getCountryName()) {
            @Override
            protected void onPostExecute(List<WifiModel> wifiModels) {
                // A null list means the download failed; the stored networks and mDownloadedList
                // stay as they were.
                if (wifiModels == null) {
                    post(WifiServiceUpdates.ERROR);
                } else {
                    for (WifiModel wifiModel : wifiModels) {
                        // Already on the server, so not uploaded again.
                        wifiModel.setUploadedOnServer(true);
                        wifiModel.insert();
                    }
                    mDownloadedList = wifiModels;
                    // Rebuilding the lists posts WIFI_DOWNLOADED.
                    onScanResult();
                }
                // Runs after a failed download too, so pending uploads are retried on each
                // successful address lookup.
                uploadSharedWifi();
            }
        }.execute();
    }

    @SuppressWarnings("unchecked")
    private void uploadSharedWifi() {
        List<WifiModel> notUploaded = WifiModel.loadAllNotUploaded();
        // With nothing pending, no upload task is started.
        if (!notUploaded.isEmpty()) {
            new UploadWifiAsyncTask() {
                @Override
                protected void onPostExecute(List<WifiModel> uploaded) {
                    // A null result marks nothing, so the same networks are sent again on the next
                    // attempt.
                    if (uploaded != null) {
                        for (WifiModel wifiModel : uploaded) {
                            wifiModel.setUploadedOnServer(true);
                            wifiModel.insert();
                        }
                    }
                }
            }.execute(notUploaded);
        }
    }

    @Override
    public void onWifiEnabled() {
        post(WifiServiceUpdates.WIFI_ENABLED);
    }

    @Override
    public void onWifiDisabled() {
        post(WifiServiceUpdates.WIFI_DISABLED);
    }

    @Override
    public void onConnected(String connectedNeworkSSID) {
        // The event carries the connected SSID, which is null when it could not be read.
        EventBus.getDefault().postSticky(new FreeWifiUpdateModel(WifiServiceUpdates.WIFI_CONNECTED, connectedNeworkSSID));
    }

    @Override
    public void onDisconnected() {
        post(WifiServiceUpdates.WIFI_DISCONNECTED);
    }

    @Override
    public void onSupplicantStateChange(NetworkInfo.DetailedState detailedState) {
        EventBus.getDefault().postSticky(new FreeWifiUpdateModel(WifiServiceUpdates.WIFI_SUPPLICANT_STATE_CHANGE, detailedState));
    }

    /**
     * No-op; link changes post no update.
     */
    @Override
    public void onLinkConfigurationChanged() {
    }

    @Override
    public void onConfiguredNetworkChange() {
        // The configured networks are one of the list inputs, so a change rebuilds the lists just
        // as a scan does.
        onScanResult();
    }

    /**
     * Both tasks run one after the other on the serial executor, so the free count is known when
     * the best network is acted on.
     */
    @Override
    public void onScanResult() {
        WifiParams params = new WifiParams();
        params.setScannedList(mWifiManager.getScanResults());
        params.setConfigurationList(mWifiManager.getConfiguredNetworks());
        // mDownloadedList is still null here if nothing has been downloaded yet.
        params.setDownloadedList(mDownloadedList);
        // Both tasks get this service as their listener, so their results come back through its
        // callback methods.
        new ConstructAllWifiListTask(params, this).execute();
        // Cleared before the in-range task starts, so a best network from an earlier scan is never
        // reused.
        mBestWifi = null;
        new ConstructInRangeWifiListTask(params, this) {
            @Override
            protected void onPostExecute(Void aVoid) {
                // onBestWifiFound comes at most once, with the best.
                if (mBestWifi != null) {
                    actOnBestWifi(mBestWifi);
                }
            }
        }.execute();
    }

    private void actOnBestWifi(WifiModel bestWifi) {
        // The record stored under the MAC holds the user's blocked flag; a network that was never
        // stored counts as not blocked.
        WifiModel stored = WifiModel.load(bestWifi.getMacAddress());
        if (BaseApplication.shouldAutoConnect() && (stored == null || !Boolean.TRUE.equals(stored.getBlocked()))) {
            // Auto-connect takes priority: with it on and the network unblocked, no notification
            // is shown.
            WiFiUtils.connect(this, bestWifi, null);
        } else if (BaseApplication.isShowNotification() && mFreeInRangeCount > 0 && !HomeActivity.isAppInForeground
                && System.currentTimeMillis() - BaseApplication.getLastNotiSwipedTime() > NOTIFICATION_GAP) {
            // Reached when auto-connect is off or the network is blocked. It also needs
            // notifications on, at least one free network, the app in the background and more than
            // NOTIFICATION_GAP since the last swipe. A swipe 3 hours ago gives 10,800,000 ms,
            // below 14,400,000, so nothing is shown.
            showNotification();
        }
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating one that already exists adds no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    getString(R.string.notification_channel_free_wifi), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // Makes HomeActivity open on the free Wi-Fi screen.
        intent.putExtra(IntentExtras.EXTRA_TARGET_SCREEN_FREE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent already held for request
        // code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification when it is tapped; the text shows
        // mFreeInRangeCount.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_wifi_signal_4_light)
                .setContentTitle(getString(R.string.notification_title_free_wifi))
                .setContentText(getString(R.string.notification_text_free_wifi, mFreeInRangeCount))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Stamps the last known location onto networks with no latitude yet and keeps coordinates
     * already set; before the first location fix the list is left unchanged.
     */
    private void setLastLocation(List<WifiModel> wifiModels) {
        if (mLastLocation != null) {
            for (WifiModel wifiModel : wifiModels) {
                if (wifiModel.getLatitude() == null) {
                    wifiModel.setLatitude(mLastLocation.getLatitude());
                    wifiModel.setLongitude(mLastLocation.getLongitude());
                }
            }
        }
    }

    @Override
    public void onWifiResult(int freeInRangeCount, int sharedInRangeCount) {
        // sharedInRangeCount is not kept; WIFI_DOWNLOADED is posted on each call, whether or not a
        // download happened.
        mFreeInRangeCount = freeInRangeCount;
        post(WifiServiceUpdates.WIFI_DOWNLOADED);
    }

    @Override
    public void onFreeWifiPrepared(List<WifiModel> nearByWifi, List<WifiModel> downloadedWifi) {
        setLastLocation(nearByWifi);
        // The free lists are published through ApplicationCache for readers elsewhere in the app;
        // the secured and shared callbacks do the same under their own keys.
        ApplicationCache.getInstance().put(ApplicationCache.KEY_FREE_SCANNED_WIFI, nearByWifi);
        ApplicationCache.getInstance().put(ApplicationCache.KEY_FREE_DOWNLOADED_WIFI, downloadedWifi);
    }

    @Override
    public void onSecuredWifiPrepared(List<WifiModel> nearByWifi, List<WifiModel> downloadedWifi) {
        setLastLocation(nearByWifi);
        ApplicationCache.getInstance().put(ApplicationCache.KEY_SECURED_SCANNED_WIFI, nearByWifi);
        ApplicationCache.getInstance().put(ApplicationCache.KEY_SECURED_DOWNLOADED_WIFI, downloadedWifi);
    }

    @Override
    public void onSharedWifiPrepared(List<WifiModel> nearByWifi, List<WifiModel> downloadedWifi) {
        setLastLocation(nearByWifi);
        ApplicationCache.getInstance().put(ApplicationCache.KEY_SHARED_SCANNED_WIFI, nearByWifi);
        ApplicationCache.getInstance().put(ApplicationCache.KEY_SHARED_DOWNLOADED_WIFI, downloadedWifi);
    }

    @Override
    public void onBestWifiFound(WifiModel wifiModel) {
        // Only stored here; actOnBestWifi runs once the in-range task has finished.
        mBestWifi = wifiModel;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so no client gets a binder.
        return null;
    }
}

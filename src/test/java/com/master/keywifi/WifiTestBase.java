/*
 * Base class for the Wi-Fi tests. Every test runs with a Geocoder shadow that returns a fixed
 * address list. Before each test it clears state held in statics and singletons, routes AsyncTask
 * work to a paused executor, and starts the stub server; the server is stopped after the test.
 * Subclasses build model and scan fixtures and call flush() to drive queued tasks and main-thread
 * work until none is left.
 */
package com.master.keywifi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.master.keywifi.activity.HomeActivity;
import com.master.keywifi.common.ApplicationCache;
import com.master.keywifi.dao.DaoHelper;
import com.master.keywifi.dao.WifiModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Set-up, a place and task running for the Wi-Fi tests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiTestBase.PlaceGeocoder.class)
public abstract class WifiTestBase {

    /**
     * AsyncTask background work queues here and runs only when runAll() is called, so a test
     * decides when tasks run.
     */
    protected final PausedExecutorService mExecutor = new PausedExecutorService();
    protected final Context mContext = RuntimeEnvironment.getApplication();
    protected final WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

    /** Every Geocoder gives these (Robolectric's answers per instance). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * This field is static, so one list serves every Geocoder and carries over between tests
         * until berlin() replaces it. Before berlin() is ever called it is null, and
         * getFromLocation returns null.
         */
        public static List<Address> sAddresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored, so every lookup gets the whole list.
            return sAddresses;
        }
    }

    @Before
    public void setUpWifi() {
        // Each reset clears state held outside the test instance, which would otherwise leak from
        // one test into the next in the same JVM.
        EventBus.getDefault().removeAllStickyEvents();
        ApplicationCache.getInstance().clear();
        DaoHelper.closeDb();
        HomeActivity.isAppInForeground = false;
        // The executor is swapped in before the server starts, so no task can run on the real
        // AsyncTask executor first.
        ShadowPausedAsyncTask.overrideExecutor(mExecutor);
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    protected static WifiModel model(String ssid, String mac, String capability, boolean scanned) {
        WifiModel wifiModel = new WifiModel();
        wifiModel.setSSID(ssid);
        wifiModel.setMacAddress(mac);
        wifiModel.setCapability(capability);
        wifiModel.setScanned(scanned);
        return wifiModel;
    }

    /**
     * The ScanResult fields are public and assigned directly. level is the signal strength in dBm.
     */
    protected static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
        ScanResult scanResult = new ScanResult();
        scanResult.SSID = ssid;
        scanResult.BSSID = bssid;
        scanResult.capabilities = capabilities;
        scanResult.level = level;
        return scanResult;
    }

    /**
     * As a side effect, this sets the shared geocoder answer to one address. The returned
     * location's coordinates only matter to code that reads them, since the shadow ignores them.
     */
    protected static Location berlin() {
        Address address = new Address(Locale.GERMANY);
        address.setLocality("Berlin");
        address.setSubAdminArea("Berlin");
        address.setSubLocality("Mitte");
        address.setCountryName("Germany");
        PlaceGeocoder.sAddresses = Collections.singletonList(address);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.405);
        return location;
    }

    protected WifiConfiguration lastConnected() {
        // getLastEnabledNetwork gives a pair whose first value is the network id. That id looks up
        // the configuration stored in the shadow WifiManager.
        return shadowOf(mWifiManager).getWifiConfiguration(shadowOf(mWifiManager).getLastEnabledNetwork().first);
    }

    /** Until no task nor main-thread work is left. */
    protected void flush() {
        // The main looper is idled first and tasks are run after, repeating while any task ran. A
        // task's result posted to the main thread can queue further tasks, so one pass is not
        // enough.
        do {
            ShadowLooper.idleMainLooper();
        } while (mExecutor.runAll() > 0);
    }
}

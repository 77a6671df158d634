/*
 * Tests the detail screen of a stored Wi-Fi network. Rows are inserted through WifiModel, the
 * activity is opened with a MAC extra, and the map fragment's GoogleMap is captured through
 * getMapAsync. The assertions then check the title, security, password and address texts, the
 * camera position and the markers. setUp closes the database and makes AsyncTasks run on the
 * calling thread, so loads finish synchronously.
 */
package com.master.keywifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.common.util.concurrent.MoreExecutors;
import com.master.keywifi.R;
import com.master.keywifi.common.IntentExtras;
import com.master.keywifi.dao.DaoHelper;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.fragment.WifiDetailMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WifiDetailActivityTest {

    /**
     * One-element array so the anonymous map callback can assign it; it holds a map only after
     * open has requested it.
     */
    private final GoogleMap[] mMap = new GoogleMap[1];

    @Before
    public void setUp() {
        // Closes any database handle left open before this test stores its rows.
        DaoHelper.closeDb();
        // With a direct executor each AsyncTask's background work runs at once on the calling
        // thread, so data loads are done before the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
    }

    /**
     * Every row gets capability SECURITY_PSK and country Germany; password and locality may be
     * null, which the hidden-password test relies on.
     */
    private static void store(String mac, String ssid, String password, double lat, double lng, String locality) {
        WifiModel wifiModel = new WifiModel();
        wifiModel.setMacAddress(mac);
        wifiModel.setSSID(ssid);
        wifiModel.setCapability("SECURITY_PSK");
        wifiModel.setPassword(password);
        wifiModel.setLatitude(lat);
        wifiModel.setLongitude(lng);
        wifiModel.setLocalityName(locality);
        wifiModel.setCountryName("Germany");
        wifiModel.insert();
    }

    private Activity open(String mac) {
        // The activity finds the network to show by this MAC address.
        Intent intent = new Intent().putExtra(IntentExtras.EXTRA_MAC_ADDRESS, mac);
        Activity activity = Robolectric.buildActivity(WifiDetailActivity.class, intent).setup().get();
        // Idling runs the posted work that fills the views and readies the map fragment before the
        // map is requested.
        ShadowLooper.idleMainLooper();
        ((WifiDetailMapFragment) activity.getFragmentManager().findFragmentById(R.id.wifi_map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        mMap[0] = map;
                    }
                });
        return activity;
    }

    private List<LatLng> markerPositions() {
        List<LatLng> positions = new ArrayList<LatLng>();
        for (Marker marker : mMap[0].getMarkers()) {
            positions.add(marker.getPosition());
        }
        return positions;
    }

    @Test
    public void detailShowsNetworkAndMapMarksStoredNetworksInView() {
        store("00:1a:11:20:00:02", "Library Guest", "readmore2024", 52.5206, 13.4098, "Berlin");
        store("00:1a:11:20:00:03", "Near", null, 52.5226, 13.4118, null);
        store("00:1a:11:20:00:04", "Far", null, 52.6206, 13.5098, null);

        Activity activity = open("00:1a:11:20:00:02");

        assertEquals("Library Guest", activity.getTitle().toString());
        assertEquals("SECURITY_PSK", ((TextView) activity.findViewById(R.id.tv_security)).getText().toString());
        assertEquals("readmore2024", ((TextView) activity.findViewById(R.id.tv_password)).getText().toString());
        assertEquals("Berlin, Germany", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        LatLng here = new LatLng(52.5206, 13.4098);
        LatLng near = new LatLng(52.5226, 13.4118);
        assertEquals(here, mMap[0].getCameraPosition().target);
        // The camera centres on the opened network at zoom 14.
        assertEquals(14f, mMap[0].getCameraPosition().zoom, 0f);
        // The camera move loads the stored networks in view: itself and the near one, not the far one.
        assertEquals(Arrays.asList(here, here, near), markerPositions());
    }

    @Test
    public void noPasswordIsHiddenAndEmptyAddressPartsLeftOut() {
        // Null password and null locality drive both checks below.
        store("00:1a:11:20:00:05", "Cafe", null, 52.52, 13.405, null);

        Activity activity = open("00:1a:11:20:00:05");

        assertEquals(View.GONE, activity.findViewById(R.id.tv_password).getVisibility());
        // With no locality the address is the country alone, without the ", " separator seen in
        // "Berlin, Germany".
        assertEquals("Germany", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
    }
}

/*
 * Shows one Wi-Fi network as a marker on a map and, each time the camera moves, loads the other
 * networks in the visible area and marks them. initilizeMap requests the map; when it arrives, it
 * turns on the my-location layer, draws any model already set and listens for camera changes.
 * setData can come before or after the map is ready: it stores the model and draws it only once a
 * map exists.
 */
package com.master.keywifi.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.master.keywifi.R;
import com.master.keywifi.asynctask.GetWifiInBoundsAsyncTask;
import com.master.keywifi.dao.WifiModel;
import com.mentisco.view.ButteryProgressBar;

import java.util.List;

public class WifiDetailMapFragment extends MapFragment {

    /**
     * Null until onMapReady runs; setData and moveToWifiLocation check it, and updateWithData is
     * called only once it is set.
     */
    private GoogleMap mGoogleMap = null;
    private WifiModel mCurrentWifiModel = null;


    public void initilizeMap() {
        // Once the map is set, later calls request nothing.
        if (mGoogleMap == null) {
            this.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    mGoogleMap = map;
                    if (mGoogleMap == null) {
                        Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    } else {
                        mGoogleMap.setMyLocationEnabled(true);
                        updateWithData();

                        // on camera change, load wifi in the visible bounds
                        mGoogleMap.setOnCameraChangeListener(mOnCameraChangeListener);
                    }
                }
            });
        }
    }

    public void moveToWifiLocation() {
        if (mCurrentWifiModel != null && mGoogleMap != null) {
            CameraPosition.Builder cameraPosition = new CameraPosition.Builder();
            // Zoom 14, centred on the stored coordinates and animated from the current view.
            cameraPosition.zoom(14);
            cameraPosition.target(new LatLng(mCurrentWifiModel.getLatitude(), mCurrentWifiModel.getLongitude()));
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));
        }
    }


    public void setData(WifiModel wifiModel) {
        mCurrentWifiModel = wifiModel;
        // Before the map is ready the model is only stored, and onMapReady draws it later.
        if (mGoogleMap != null)
            updateWithData();
    }

    private void updateWithData() {
        if (mCurrentWifiModel != null) {
            moveToWifiLocation();

            MarkerOptions markerOptions = new MarkerOptions();
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_wifi_map_pointer_new);
            markerOptions.icon(bitmapDescriptor);
            markerOptions.position(new LatLng(mCurrentWifiModel.getLatitude(), mCurrentWifiModel.getLongitude()));
            // Each call adds another marker; none are removed here.
            mGoogleMap.addMarker(markerOptions);
        }
    }


    private GoogleMap.OnCameraChangeListener mOnCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            final ButteryProgressBar butteryProgressBar = ButteryProgressBar.getInstance(WifiDetailMapFragment.this.getActivity());
            butteryProgressBar.setVisibility(View.VISIBLE);
            Log.e("onCameraChange", " Camera Changed to position " + cameraPosition);
            // The bounds are read before the task starts and reused in onPostExecute, so results
            // are matched against the area visible at the time of this change.
            LatLngBounds bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
            new GetWifiInBoundsAsyncTask() {
                @Override
                protected void onPostExecute(List<WifiModel> wifiModels) {
                    // Runs on the main thread, where adding markers and hiding the progress bar
                    // must happen.
                    super.onPostExecute(wifiModels);
                    for (WifiModel wifiModel : wifiModels) {
                        LatLng latLng = new LatLng(wifiModel.getLatitude(), wifiModel.getLongitude());
                        // Each result inside the bounds gets a marker titled with its SSID, and
                        // markers from earlier camera moves stay.
                        if (bounds.contains(latLng)) mGoogleMap.addMarker(new MarkerOptions().position(latLng).title(wifiModel.getSSID()));
                    }
                    butteryProgressBar.setVisibility(View.GONE);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bounds);
        }
    };
}

// Stand-in for Google Maps' GoogleMap: draws nothing; keeps the camera and the markers.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener mOnCameraChangeListener;
    private final List<Marker> mMarkers = new ArrayList<Marker>();

    GoogleMap() {
    }

    /** There is no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.mCameraPosition;
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    /** No animation: the camera is there at once; the listener hears of it when the "animation" ends. */
    public void animateCamera(CameraUpdate update) {
        mCameraPosition = update.mCameraPosition;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(mCameraPosition);
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    /** Stand-in only: the markers added since the last clear(). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
    }

    public void clear() {
        mMarkers.clear();
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition);
    }
}

// Stand-in for Google Maps' Projection: the visible region is a box around the camera target
// whose half-span in degrees is 180 / 2^zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition mCameraPosition;

    Projection(CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
    }

    public VisibleRegion getVisibleRegion() {
        double halfSpan = 180 / Math.pow(2, mCameraPosition.zoom);
        LatLng target = mCameraPosition.target;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - halfSpan, target.longitude - halfSpan),
                new LatLng(target.latitude + halfSpan, target.longitude + halfSpan)));
    }
}

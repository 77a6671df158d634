// Stand-in for Google Maps' MapFragment: a plain placeholder view and a GoogleMap that renders nothing.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xFFE5E3DF);
        return view;
    }

    /** Calls back at once with this fragment's map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap == null) {
            mMap = new GoogleMap();
        }
        callback.onMapReady(mMap);
    }
}

/*
 * Builds the home tab: the current place's name and image above three lists of open, shared and
 * protected networks. onCreateView gives each FreeWifiListview its own NewWifiListAdapter, starts
 * GetCachedImageTask on the place image, and looks up the place from the last network-provider
 * location. A found place sets the name and, through Picasso and mPlaceImgTarget, the image. The
 * lists are refilled on every resume and whenever a FreeWifiUpdateModel reports WIFI_DOWNLOADED,
 * which EventBus delivers only between onResume and onPause.
 */
package com.master.keywifi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.activity.AllWifiActivity;
import com.master.keywifi.adapter.NewWifiListAdapter;
import com.master.keywifi.asynctask.GetCachedImageTask;
import com.master.keywifi.asynctask.GetPlaceFromLocationTask;
import com.master.keywifi.asynctask.SaveImageTask;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.constansts.WifiConstants;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.model.FreeWifiUpdateModel;
import com.master.keywifi.model.location.Place;
import com.master.keywifi.view.FreeWifiListview;
import com.master.keywifi.view.ObservableScrollview;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Home's first tab: the current place, then the open, shared and protected networks.
 */
public class HomeWifiFragment extends Fragment implements FreeWifiListview.OnViewAllClickListener {

    private static final int MAX_VISIBLE_COUNT = 3;
    /**
     * TYPES, LIST_IDS and TITLES run in parallel, with index i giving one list's type, view id and
     * title. Loops run to TYPES.length, so the three arrays must keep the same length and order.
     */
    private static final String[] TYPES = {WifiConstants.KEY_OPEN_WIFI, WifiConstants.KEY_SHARED_WIFI,
            WifiConstants.KEY_PROTECTED_WIFI};
    private static final int[] LIST_IDS = {R.id.open_wifi_list, R.id.shared_wifi_list, R.id.protected_wifi_list};
    private static final int[] TITLES = {R.string.open_wifi_title, R.string.shared_wifi_title,
            R.string.protected_wifi_title};

    private FreeWifiListview[] mWifiLists = new FreeWifiListview[TYPES.length];
    private NewWifiListAdapter[] mAdapters = new NewWifiListAdapter[TYPES.length];
    private ImageView mPlaceImg = null;
    private TextView mPlaceName = null;

    // Picasso holds its Target weakly, so it is kept in a field.
    private Target mPlaceImgTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Shows the downloaded place image and hands the bitmap to SaveImageTask.
            mPlaceImg.setImageBitmap(bitmap);
            new SaveImageTask(bitmap).execute();
        }

        // On failure nothing changes, so the image view keeps whatever it showed before.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_home_wifi, container, false);
        mPlaceImg = (ImageView) view.findViewById(R.id.place_img);
        mPlaceName = (TextView) view.findViewById(R.id.place_name);
        ObservableScrollview scrollView = (ObservableScrollview) view.findViewById(R.id.scroll_view);
        scrollView.setScrollableView(mPlaceImg);
        scrollView.setStickyView(mPlaceName);
        scrollView.initView();

        // Index i pairs mWifiLists[i] with mAdapters[i], which fillWifiLists later fills with the
        // networks of TYPES[i].
        for (int i = 0; i < TYPES.length; i++) {
            mWifiLists[i] = (FreeWifiListview) view.findViewById(LIST_IDS[i]);
            mWifiLists[i].setTitle(getString(TITLES[i]));
            mWifiLists[i].setListType(TYPES[i]);
            mWifiLists[i].setMaxVisibleCount(MAX_VISIBLE_COUNT);
            mWifiLists[i].setViewAllOnClickListener(this);
            mAdapters[i] = new NewWifiListAdapter(getActivity());
            mWifiLists[i].setAdapter(mAdapters[i]);
        }

        // Runs before the place lookup, so if Picasso later delivers a place image,
        // mPlaceImgTarget replaces whatever this task put in mPlaceImg.
        new GetCachedImageTask(mPlaceImg).execute();
        showPlace();
        return view;
    }

    private void showPlace() {
        Location location = null;
        // getLastKnownLocation throws SecurityException when location permission is missing. The
        // exception is caught, location stays null, and no place lookup starts.
        try {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location != null) {
            new GetPlaceFromLocationTask() {
                @Override
                protected void onPostExecute(Place place) {
                    Address address = place.getAddress();
                    if (address != null) {
                        // Prefers the sub-locality and falls back to the locality when there is
                        // none.
                        mPlaceName.setText(address.getSubLocality() != null ? address.getSubLocality() : address.getLocality());
                    }
                    if (place.getPlaceImgUrl() != null) {
                        Picasso.with(mPlaceImg.getContext()).load(place.getPlaceImgUrl()).into(mPlaceImgTarget);
                    }
                }
            }.execute(location);
        }
    }

    private void fillWifiLists() {
        HashMap<String, List<WifiModel>> typeBasedList = WiFiUtils.getTypeBasedList();
        for (int i = 0; i < TYPES.length; i++) {
            // Index i of the map's key TYPES[i] feeds the adapter of the same index, and the list
            // view is then told its data changed.
            mAdapters[i].setData(typeBasedList.get(TYPES[i]));
            mWifiLists[i].notifyDatasetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are refilled before registering because events posted while paused were not
        // delivered. registerSticky then also delivers the last sticky event at once.
        fillWifiLists();
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Without it, the next onResume would register
        // this fragment a second time.
        EventBus.getDefault().unregister(this);
    }

    //EventBusListener
    public void onEventMainThread(FreeWifiUpdateModel wifiUpdateModel) {
        // The onEventMainThread name makes EventBus call this on the UI thread, so the views can
        // be changed here. Other update kinds are ignored.
        if (wifiUpdateModel.getWifiServiceUpdates() == FreeWifiUpdateModel.WifiServiceUpdates.WIFI_DOWNLOADED) {
            fillWifiLists();
        }
    }

    @Override
    public void onClick(String type) {
        Intent intent = new Intent(getActivity(), AllWifiActivity.class);
        intent.putExtra(WifiConstants.WIFI_TYPE, type);
        startActivity(intent);
        // Logged under category home_screen, action view_all, with the list type as label.
        AnalyticsHelper.getInstance().trackEvent("home_screen", "view_all", type);
    }
}

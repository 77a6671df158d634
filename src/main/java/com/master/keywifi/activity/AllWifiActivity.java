/*
 * Shows one category of Wi-Fi networks in a list with a native ad view. The category comes from
 * the "wifi_type" intent extra, and onCreate uses it to pick the title and fill the adapter from
 * the map WiFiUtils.getTypeBasedList returns. While resumed, the activity is a sticky EventBus
 * subscriber, so a WIFI_DOWNLOADED update refills the list from the same map.
 */
package com.master.keywifi.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.master.keywifi.R;
import com.master.keywifi.adapter.NewWifiListAdapter;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.model.FreeWifiUpdateModel;

import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AllWifiActivity extends BaseActivity {

    private NewWifiListAdapter allWiFiListAdapter = null;
    private NativeExpressAdView mAdview = null;
    private String mType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_wifi);

        mType = this.getIntent().getStringExtra("wifi_type");
        setTitle(getTitleByType(mType));

        ListView allWifiList = (ListView) findViewById(R.id.all_wifi_list);
        mAdview = (NativeExpressAdView) findViewById(R.id.all_wifi_ad_view);

        allWiFiListAdapter = new NewWifiListAdapter(this);
        allWifiList.setAdapter(allWiFiListAdapter);

        renderAdView(mAdview);

        fillWifiList(mType);
    }

    private String getTitleByType(String type){
        String title = null;
        // A switch on a String needs a non-null type, because a null value throws
        // NullPointerException. A type matching no case leaves the title null.
        switch(type){
            case "open_wifi":
                title = getString(R.string.open_wifi_title);
                break;
            case "shared_wifi":
                title = getString(R.string.shared_wifi_title);
                break;
            case "protected_wifi":
                title = getString(R.string.protected_wifi_title);
                break;
        }
        return title;
    }

    private void fillWifiList(String wifiType){
        HashMap<String, List<WifiModel>> typeBasedList = WiFiUtils.getTypeBasedList();
        // HashMap.get returns null when the map holds no entry for this type, and that null is
        // what reaches the adapter.
        allWiFiListAdapter.setData(typeBasedList.get(wifiType));
        allWiFiListAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // registerSticky at once delivers the most recent sticky event posted while this screen
        // was paused, so a download that finished meanwhile still refreshes the list.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no events reach a paused screen.
        EventBus.getDefault().unregister(this);
    }

    //EventBusListener
    public void onEventMainThread(FreeWifiUpdateModel wifiServiceText){
       // Other update kinds are ignored, and the refill is skipped if no type was received.
       if(wifiServiceText.getWifiServiceUpdates() == FreeWifiUpdateModel.WifiServiceUpdates.WIFI_DOWNLOADED){
            if(mType!=null) fillWifiList(mType);
        }
        return;
    }
}

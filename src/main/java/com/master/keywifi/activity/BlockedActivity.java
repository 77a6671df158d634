/*
 * Lists the networks returned by WifiModel.loadAllBlockedWifi, with a text view for the empty
 * state and a native ad. onCreate wires the adapter and logs one analytics event per creation.
 * onResume reloads the list every time the screen comes to the foreground, so changes made on
 * other screens show up on return.
 */
package com.master.keywifi.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.master.keywifi.R;
import com.master.keywifi.adapter.NewWifiListAdapter;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.helper.AnalyticsHelper;

import java.util.List;

public class BlockedActivity extends BaseActivity {

    ListView blockedWifiList = null;
    NewWifiListAdapter blockedListAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked);

        blockedWifiList = (ListView) findViewById(R.id.blocked_wifi_list);
        NativeExpressAdView mAdview = (NativeExpressAdView) findViewById(R.id.blocked_wifi_ad_view);

        blockedListAdapter = new NewWifiListAdapter(this);
        blockedWifiList.setAdapter(blockedListAdapter);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        // The ListView shows this view instead of the rows whenever the adapter reports zero
        // items.
        blockedWifiList.setEmptyView(emptyView);

        renderAdView(mAdview);

        AnalyticsHelper.getInstance().trackEvent("block_screen", "block", "opened");
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<WifiModel> blockedWifiList = WifiModel.loadAllBlockedWifi();
        blockedListAdapter.setData(blockedWifiList);
        blockedListAdapter.notifyDataSetChanged();
    }
}

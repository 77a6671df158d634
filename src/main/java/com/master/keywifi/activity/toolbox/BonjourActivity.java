/*
 * Shows the Bonjour (mDNS) service types found on the connected Wi-Fi network and opens a fragment
 * with the services of a tapped type. onStart registers with the EventBus and starts a
 * DiscoveryServiceListener if Wi-Fi is connected. Each REFRESH event copies
 * DiscoveryServiceListener.getDiscoveredServices() into serviceEvents, which is the same map the
 * ServiceTypesAdapter reads. FreeWifiUpdateModel events redraw the empty-state views and start or
 * stop discovery. onStop cancels any pending delayed start, stops the listener and unregisters.
 */
package com.master.keywifi.activity.toolbox;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.master.keywifi.R;
import com.master.keywifi.activity.BaseActivity;
import com.master.keywifi.adapter.bonjour.ServiceTypesAdapter;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.communication.DiscoveryServiceListener;
import com.master.keywifi.events.BonjourServiceEvents;
import com.master.keywifi.fragment.bonjour.BonjourSubServicesFragment;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.model.FreeWifiUpdateModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import javax.jmdns.ServiceEvent;

public class BonjourActivity extends BaseActivity {

    ProgressBar progressBar;
    LinearLayout noServiceArea;
    TextView turnOnWifiBtn;
    TextView noWifiConnected;
    ListView serviceList;
    /**
     * Set only by startDiscovery and cleared by stopDiscovery, so stopDiscovery acts only on a
     * listener this screen started.
     */
    boolean discoveryEnabled = false;
    /**
     * Outer key is the service type shown in the list. The adapter holds this same instance, so it
     * is cleared and refilled in place and never reassigned; a new map would leave the adapter
     * reading the old one.
     */
    HashMap<String, HashMap<String, ServiceEvent>> serviceEvents = new HashMap<>();
    ServiceTypesAdapter serviceTypesAdapter = null;
    DiscoveryServiceListener discoveryServiceListener;
    /**
     * Created with the activity on the main thread, so it posts back to that thread. It carries
     * only the delayed start after WIFI_CONNECTED, which onStop removes.
     */
    private Handler discoveryHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonjour);

        // The adapter is built before bindView because the click listener reads it, but it is
        // attached afterwards because serviceList is only looked up inside bindView.
        serviceTypesAdapter = new ServiceTypesAdapter(this, serviceEvents);

        bindView();

        serviceList.setAdapter(serviceTypesAdapter);
    }

    private void bindView() {
        serviceList = (ListView) findViewById(R.id.services_list);
        noServiceArea = (LinearLayout) findViewById(R.id.no_service);
        turnOnWifiBtn = (TextView) findViewById(R.id.turn_on_wifi_btn);
        noWifiConnected = (TextView) findViewById(R.id.no_connected_wifi);
        progressBar = (ProgressBar) findViewById(R.id.search_progress_bar);

        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String serviceType = serviceTypesAdapter.getItem(position);
                // The inner map's values are copied into a new ArrayList, so the fragment gets a
                // snapshot that later clears of serviceEvents do not empty. The back-stack entry
                // is what onBackPressed pops.
                getSupportFragmentManager().beginTransaction().add(R.id.bonjour_frame,
                        BonjourSubServicesFragment.newInstance(new ArrayList<>(serviceEvents.get(serviceType).values())))
                        .addToBackStack(null).commit();
                AnalyticsHelper.getInstance().trackEvent("bonjour_browser",
                        "show_sub_services", null);
            }
        });

        turnOnWifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                wm.setWifiEnabled(true);
            }
        });

        // Sets the first state from current connectivity; later changes arrive as
        // FreeWifiUpdateModel events.
        renderView(WiFiUtils.isWifiConnected(this));

        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.ad_view);
        renderAdView(nativeExpressAdView);
    }

    private void renderView(boolean isWIFiConnected) {
        // Three states. With Wi-Fi off, the turn-on button shows. With Wi-Fi on but not connected,
        // the no-Wi-Fi text shows. When connected, the spinner shows until a REFRESH brings at
        // least one service. noServiceArea is made visible in every branch.
        if (WiFiUtils.isWifiEnabled(this)) {
            turnOnWifiBtn.setVisibility(View.GONE);
            if (isWIFiConnected) {
                progressBar.setVisibility(View.VISIBLE);
                noWifiConnected.setVisibility(View.GONE);
                noServiceArea.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                noWifiConnected.setVisibility(View.VISIBLE);
                noServiceArea.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            turnOnWifiBtn.setVisibility(View.VISIBLE);
            noServiceArea.setVisibility(View.VISIBLE);
            noWifiConnected.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering before startDiscovery means REFRESH events from the new listener are not
        // missed.
        EventBus.getDefault().register(this);
        if (WiFiUtils.isWifiConnected(this)) {
            startDiscovery();
        }
    }

    private void startDiscovery() {
        // Each start builds a new listener, so a running one is stopped first. discoveryEnabled is
        // what lets stopDiscovery act on it.
        stopDiscovery();
        discoveryEnabled = true;
        discoveryServiceListener = new DiscoveryServiceListener();
        discoveryServiceListener.start();
    }

    private void stopDiscovery() {
        // Both checks make repeated calls harmless; after the first stop the flag is false and
        // nothing runs.
        if (discoveryEnabled && discoveryServiceListener != null) {
            discoveryServiceListener.stopDiscovery();
            discoveryEnabled = false;
        }
    }

    public void onEventMainThread(BonjourServiceEvents events) {
        // Each REFRESH replaces the whole map with the listener's current result rather than
        // merging. The spinner is hidden only once at least one service type exists, so an empty
        // result keeps it spinning.
        if (events == BonjourServiceEvents.REFRESH) {
            serviceEvents.clear();
            serviceEvents.putAll(DiscoveryServiceListener.getDiscoveredServices());
            serviceTypesAdapter.refreshData();
            serviceTypesAdapter.notifyDataSetChanged();
            if (serviceEvents.size() > 0 && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(FreeWifiUpdateModel event) {
        switch (event.getWifiServiceUpdates()) {
            case WIFI_CONNECTED:
                // The view is switched to the connected state at once, and only the discovery
                // start waits 500 ms.
                renderView(true);
                // give the new connection a moment before browsing for services
                discoveryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDiscovery();
                    }
                }, 500L);
                break;
            case WIFI_DISCONNECTED:
                // Discovery is stopped and the list emptied, so services from the previous network
                // are not left on screen.
                renderView(false);
                stopDiscovery();
                serviceEvents.clear();
                serviceTypesAdapter.refreshData();
                serviceTypesAdapter.notifyDataSetChanged();
                break;
            case WIFI_ENABLED:
                // The argument only means "not connected"; renderView reads isWifiEnabled itself
                // to tell the enabled and disabled cases apart.
                renderView(false);
                break;
            case WIFI_DISABLED:
                renderView(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sub-services fragment and leaves the activity only when none
        // remain.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop discovery, and a start still pending, before unregistering, mirroring the order in
        // onStart.
        discoveryHandler.removeCallbacksAndMessages(null);
        stopDiscovery();
        EventBus.getDefault().unregister(this);
    }
}

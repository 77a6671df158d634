/*
 * Lists the devices on the connected Wi-Fi network. On create, if BaseApplication already holds
 * devices for the current SSID, it shows them at once by calling the DevicesDiscoveredEvent
 * handler; otherwise it runs GetDevicesFromDbTask. Results come back as EventBus events.
 * LastDiscoveredDevices fills the list from stored devices with the adapter disabled and the
 * refresh button rotating. DeviceAvailableEvent enables one row by IP. DevicesDiscoveredEvent
 * swaps in the live results, enables the adapter and stops the rotation. Wi-Fi events redraw the
 * empty states and clear the list. Only enabled rows open DeviceDetailActivity.
 */
package com.master.keywifi.activity.toolbox;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;
import com.master.keywifi.R;
import com.master.keywifi.activity.BaseActivity;
import com.master.keywifi.adapter.network.NetworkDevicesAdapter;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.asynctask.network.GetDevicesFromDbTask;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.dao.NetworkDevice;
import com.master.keywifi.events.network.DeviceAvailableEvent;
import com.master.keywifi.events.network.DeviceNameChangedEvent;
import com.master.keywifi.events.network.DevicesDiscoveredEvent;
import com.master.keywifi.events.network.LastDiscoveredDevices;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.helper.StringUtils;
import com.master.keywifi.model.FreeWifiUpdateModel;
import com.master.keywifi.model.network.NetworkDeviceModel;
import com.master.keywifi.service.WifiConnectService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NetworkScannerActivity extends BaseActivity {

    /**
     * The adapter holds this same list. It is only changed in place through clear, addAll, sort
     * and setters, so notifyDataSetChanged is enough to redraw.
     */
    List<NetworkDeviceModel> networkDevices = new ArrayList<>();
    NetworkDevicesAdapter networkDevicesAdapter = null;
    ListView devicesListView;
    ProgressBar progressBar;
    LinearLayout noDevicesArea;
    TextView turnOnWifiBtn;
    TextView noWifiConnected;
    FloatingActionButton refreshBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_scanner);

        networkDevicesAdapter = new NetworkDevicesAdapter(this, networkDevices);

        bindView();
        // reuse devices already discovered on the connected network, otherwise load the last known ones
        if (WiFiUtils.isWifiConnected(this) && WifiConnectService.getInstance().getConnectedWifi() != null && BaseApplication.getDevices(WifiConnectService.getInstance().getConnectedWifi().getSSID()) != null
                && BaseApplication.getDevices(WifiConnectService.getInstance().getConnectedWifi().getSSID()).size() > 0) {
            // Calls the event handler directly on the main thread to show the cached devices
            // without a new scan.
            onEventMainThread(new DevicesDiscoveredEvent());
        } else {
            // With onDemand false, the database task runs only while Wi-Fi is connected.
            startDiscovery(false);
        }
    }

    private void bindView() {
        devicesListView = (ListView) findViewById(R.id.devices_list);
        noDevicesArea = (LinearLayout) findViewById(R.id.no_device);
        turnOnWifiBtn = (TextView) findViewById(R.id.turn_on_wifi_btn);
        noWifiConnected = (TextView) findViewById(R.id.no_connected_wifi);
        progressBar = (ProgressBar) findViewById(R.id.search_progress_bar);
        refreshBtn = (FloatingActionButton) findViewById(R.id.refresh_btn);

        devicesListView.setAdapter(networkDevicesAdapter);

        devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NetworkDeviceModel device = networkDevicesAdapter.getItem(position);

                // A row becomes enabled through DeviceAvailableEvent. Until then, a tap only shows
                // the "waiting for scan" toast.
                if (device.isEnabled()) {
                    Intent intent = new Intent(NetworkScannerActivity.this, DeviceDetailActivity.class);
                    intent.putExtra("wifi_ssid", device.getWifiName());
                    intent.putExtra("mac_address", device.getMacAddress());
                    startActivity(intent);
                    AnalyticsHelper.getInstance().trackEvent("network_scanner",
                            "show_detail", null);
                } else {
                    Toast.makeText(NetworkScannerActivity.this, R.string.waiting_for_scan, Toast.LENGTH_SHORT).show();
                }
            }
        });

        turnOnWifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                wm.setWifiEnabled(true);
                AnalyticsHelper.getInstance().trackEvent("network_scanner",
                        "wifi", "turn_on");
            }
        });

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the rotation runs, the button has an animation, so taps during a refresh
                // are ignored. setRefreshActionButtonState(false) sets it back to null.
                if (refreshBtn.getAnimation() == null) {
                    startDiscovery(true);
                    AnalyticsHelper.getInstance().trackEvent("network_scanner",
                            "refresh", null);
                }
            }
        });

        renderView(WiFiUtils.isWifiConnected(this));

        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.ad_view);
        renderAdView(nativeExpressAdView);
    }

    private void renderView(boolean isWIFiConnected) {
        // Unlike the connected branch, the not-connected and Wi-Fi-off branches also empty the
        // device list and stop the refresh rotation.
        if (WiFiUtils.isWifiEnabled(this)) {
            turnOnWifiBtn.setVisibility(View.GONE);
            if (isWIFiConnected) {
                progressBar.setVisibility(View.VISIBLE);
                noWifiConnected.setVisibility(View.GONE);
                noDevicesArea.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                noWifiConnected.setVisibility(View.VISIBLE);
                noDevicesArea.setVisibility(View.VISIBLE);
                networkDevices.clear();
                networkDevicesAdapter.notifyDataSetChanged();
                setRefreshActionButtonState(false);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            turnOnWifiBtn.setVisibility(View.VISIBLE);
            noDevicesArea.setVisibility(View.VISIBLE);
            noWifiConnected.setVisibility(View.GONE);
            networkDevices.clear();
            networkDevicesAdapter.notifyDataSetChanged();
            setRefreshActionButtonState(false);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // registerSticky also delivers the latest sticky event of each subscribed type at
        // registration, e.g. a DeviceNameChangedEvent posted while the detail screen was in front.
        EventBus.getDefault().registerSticky(this);
    }

    private void startDiscovery(boolean onDemand) {
        // onDemand skips the connectivity check, as used by the refresh button, the menu and
        // WIFI_CONNECTED.
        if (onDemand || WiFiUtils.isWifiConnected(this)) {
            new GetDevicesFromDbTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onEventMainThread(DeviceNameChangedEvent changedEvent) {
        // A rename needs a non-empty new name and applies only to the first device whose MAC
        // address and SSID both match.
        if (changedEvent != null && StringUtils.isNonEmpty(changedEvent.getNewName())) {
            if (networkDevices != null && networkDevices.size() > 0) {
                for (NetworkDevice device : networkDevices) {
                    if (changedEvent.getMacAddress().equals(device.getMacAddress())
                            && changedEvent.getWifiName().equals(device.getWifiName())) {
                        device.setDeviceAssignedName(changedEvent.getNewName());
                        break;
                    }
                }

                Collections.sort(networkDevices, new Comparator<NetworkDevice>() {
                    @Override
                    public int compare(NetworkDevice one, NetworkDevice two) {
                        return one.getIpAddress().compareTo(two.getIpAddress());
                    }
                });

                networkDevicesAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(DeviceAvailableEvent availableEvent) {
        // Enables only the first row with the same IP and redraws once. An IP with no matching row
        // changes nothing.
        if (StringUtils.isNonEmpty(availableEvent.getIpAddress())) {
            for (NetworkDeviceModel networkDevice : networkDevices) {
                if (availableEvent.getIpAddress().equals(networkDevice.getIpAddress())) {
                    networkDevice.setEnabled(true);
                    networkDevicesAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void onEventMainThread(LastDiscoveredDevices lastDiscoveredDevices) {
        // Ignored unless Wi-Fi is connected and the service knows the connected network. A null
        // device list is skipped rather than clearing the screen.
        if (lastDiscoveredDevices != null
                && lastDiscoveredDevices.getDeviceList() != null
                && WiFiUtils.isWifiConnected(this) && WifiConnectService.getInstance().getConnectedWifi() != null) {
            networkDevices.clear();
            networkDevices.addAll(lastDiscoveredDevices.getDeviceList());
            Collections.sort(networkDevices, new Comparator<NetworkDevice>() {
                @Override
                public int compare(NetworkDevice one, NetworkDevice two) {
                    return one.getIpAddress().compareTo(two.getIpAddress());
                }
            });
            // The adapter is disabled while these stored devices are shown, until live results
            // arrive through DevicesDiscoveredEvent.
            networkDevicesAdapter.setEnabled(false);
            networkDevicesAdapter.notifyDataSetChanged();
            // The spinner is hidden and the rotation started only when stored devices exist; an
            // empty stored list leaves the spinner up.
            if (networkDevices.size() > 0 && progressBar != null) {
                progressBar.setVisibility(View.GONE);
                setRefreshActionButtonState(true);
            }
        }
    }

    /**
     * Live results for the current SSID replace the database list and enable the rows and stop the
     * rotation. The spinner is cleared only when at least one device was found.
     */
    public void onEventMainThread(DevicesDiscoveredEvent updateEvent) {
        if (WiFiUtils.isWifiConnected(this) && WifiConnectService.getInstance().getConnectedWifi() != null) {
            networkDevices.clear();
            // The list is not sorted here, so rows keep the order BaseApplication returns for this
            // SSID.
            networkDevices.addAll(BaseApplication.getDevices(WifiConnectService.getInstance().getConnectedWifi().getSSID()));
            networkDevicesAdapter.setEnabled(true);
            networkDevicesAdapter.notifyDataSetChanged();
            if (networkDevices.size() > 0 && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            setRefreshActionButtonState(false);
        }
    }

    /**
     * Passing true loads rotate_animation and starts it, which also sets it as the button's
     * animation. Passing false resets, cancels and detaches it, so getAnimation returns null again
     * and the refresh click guard lets taps through.
     */
    public void setRefreshActionButtonState(boolean refreshing) {
        if (refreshBtn != null) {
            if (refreshing) {
                Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
                refreshBtn.startAnimation(rotation);
            } else {
                if (refreshBtn.getAnimation() != null) {
                    refreshBtn.getAnimation().reset();
                    refreshBtn.getAnimation().cancel();
                    refreshBtn.setAnimation(null);
                }
            }
        }
    }

    public void onEventMainThread(FreeWifiUpdateModel event) {
        switch (event.getWifiServiceUpdates()) {
            case WIFI_CONNECTED:
                renderView(true);
                // Discovery is started immediately with onDemand true, so it runs without
                // re-checking connectivity.
                startDiscovery(true);
                break;
            case WIFI_DISCONNECTED:
                renderView(false);
                break;
            case WIFI_ENABLED:
                renderView(false);
                break;
            case WIFI_DISABLED:
                renderView(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save_menu:
                // A visible progress bar blocks a second start while a scan is shown as running.
                if (progressBar.getVisibility() == View.GONE) {
                    startDiscovery(true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only unregisters; sticky events stay on the bus and are delivered again at the next
        // registerSticky.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows the hotspot state read from WifiApManager, turns the hotspot on or off with the entered
 * name and password when the switch changes, and lists the clients found by the manager's scan.
 * The switch gets its starting position before its listener is attached, and any refused change is
 * flipped back with the listener detached, so reverting never triggers another change. The state
 * text is re-read after each attempt, and client scans report back through onFinishScan.
 */
package com.master.keywifi.activity.toolbox;

import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.master.keywifi.R;
import com.master.keywifi.activity.BaseActivity;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.helper.hotspotutils.ClientScanResult;
import com.master.keywifi.helper.hotspotutils.FinishScanListener;
import com.master.keywifi.helper.hotspotutils.WIFI_AP_STATE;
import com.master.keywifi.helper.hotspotutils.WifiApManager;

import java.util.ArrayList;

/**
 * Turns the Wi-Fi hotspot on and off with a name and password, and lists its clients.
 */
public class WifiHotspotActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        FinishScanListener {

    private WifiApManager mWifiApManager;
    private Switch mHotspotSwitch;
    private EditText mEtName;
    private EditText mEtPassword;
    private TextView mTvState;
    private ArrayAdapter<String> mClientsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_hotspot);
        mWifiApManager = new WifiApManager(this);
        mHotspotSwitch = (Switch) findViewById(R.id.hotspot_switch);
        mEtName = (EditText) findViewById(R.id.hotspot_name);
        mEtPassword = (EditText) findViewById(R.id.hotspot_password);
        mTvState = (TextView) findViewById(R.id.hotspot_state);
        mClientsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.clients_list)).setAdapter(mClientsAdapter);
        findViewById(R.id.refresh_clients).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The results come back later through onFinishScan, not from this call.
                mWifiApManager.getClientList(true, WifiHotspotActivity.this);
                AnalyticsHelper.getInstance().trackEvent("wifi_hotspot", "refresh", null);
            }
        });
        // Set before the listener, so showing the current state switches nothing.
        mHotspotSwitch.setChecked(renderState() == WIFI_AP_STATE.WIFI_AP_STATE_ENABLED);
        mHotspotSwitch.setOnCheckedChangeListener(this);
        mWifiApManager.getClientList(true, this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same rule as the password dialog of WiFiAlertView.
        if (isChecked && mEtPassword.getText().length() < 8) {
            // Example: turning on with a 7-character password flips the switch back with a toast;
            // turning off skips this check.
            revertSwitch(R.string.hotspot_password_short);
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = mEtName.getText().toString();
        config.preSharedKey = mEtPassword.getText().toString();
        // The name and password go into a WPA PSK configuration, built for turning off as well.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // Only a true return is tracked; false flips the switch back with the not-supported
        // message.
        if (mWifiApManager.setWifiApEnabled(config, isChecked)) {
            AnalyticsHelper.getInstance().trackEvent("wifi_hotspot", isChecked ? "turn_on" : "turn_off", null);
        } else {
            revertSwitch(R.string.hotspot_not_supported);
        }
        // The state text is refreshed in every case, including after a revert.
        renderState();
    }

    private void revertSwitch(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        // Without detaching, the revert would call onCheckedChanged again and try the opposite
        // change.
        mHotspotSwitch.setOnCheckedChangeListener(null);
        mHotspotSwitch.setChecked(!mHotspotSwitch.isChecked());
        mHotspotSwitch.setOnCheckedChangeListener(this);
    }

    private WIFI_AP_STATE renderState() {
        WIFI_AP_STATE state = mWifiApManager.getWifiApState();
        // The state texts array must follow the enum's declaration order, since the ordinal picks
        // the entry.
        mTvState.setText(getResources().getStringArray(R.array.hotspot_states)[state.ordinal()]);
        return state;
    }

    @Override
    public void onFinishScan(ArrayList<ClientScanResult> clients) {
        // Each scan replaces the whole list; a row shows the IP then the hardware address.
        mClientsAdapter.clear();
        for (ClientScanResult client : clients) {
            mClientsAdapter.add(client.getIpAddr() + "  " + client.getHWAddr());
        }
    }
}

/*
 * Shows one stored NetworkDevice, found by the "mac_address" and "wifi_ssid" extras, and lets the
 * user give it a name. handleIntent runs on create and on each new intent, and renderView fills in
 * the fields. The save menu item is enabled only when the trimmed text is non-empty and differs
 * from wifiAssignedName; every keystroke re-checks this through invalidateOptionsMenu. Saving
 * stores the name with insert(), moves the baseline and posts a sticky DeviceNameChangedEvent for
 * the device list.
 */
package com.master.keywifi.activity.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.master.keywifi.R;
import com.master.keywifi.activity.BaseActivity;
import com.master.keywifi.dao.NetworkDevice;
import com.master.keywifi.events.network.DeviceNameChangedEvent;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.helper.StringUtils;

import de.greenrobot.event.EventBus;

public class DeviceDetailActivity extends BaseActivity {

    /**
     * Last saved assigned name, used as the baseline that disables save; null when the device has
     * none.
     */
    String wifiAssignedName = null;
    /**
     * Null until an intent with both extras loads a device, and null again if loading finds none;
     * save then does nothing.
     */
    NetworkDevice networkDevice = null;

    private EditText deviceNameEdittext;
    private TextView ipAddressText;
    private TextView macAddressText;
    private TextView vendorText;
    private TextView wifiText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_activity);
        bindView();
        handleIntent(getIntent());

        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.ad_view);
        renderAdView(nativeExpressAdView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String macAddress = intent.getStringExtra("mac_address");
            String wifiName = intent.getStringExtra("wifi_ssid");
            // If either extra is missing or empty, the previously loaded device and view are left
            // unchanged.
            if (StringUtils.isNonEmpty(macAddress) && StringUtils.isNonEmpty(wifiName)) {
                networkDevice = NetworkDevice.loadByMacAddress(macAddress, wifiName);
                renderView(networkDevice);
            }
        }
    }

    private void bindView() {
        deviceNameEdittext = (EditText) findViewById(R.id.device_name);
        deviceNameEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-runs onPrepareOptionsMenu, so the save item tracks the text as it
                // is typed.
                invalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ipAddressText = (TextView) findViewById(R.id.ip_address);
        macAddressText = (TextView) findViewById(R.id.mac_address);
        vendorText = (TextView) findViewById(R.id.vendor);
        wifiText = (TextView) findViewById(R.id.wifi);
    }

    private void renderView(NetworkDevice networkDevice) {
        if (networkDevice != null) {
            // The assigned name wins over the discovered name in the edit box. The cursor is
            // placed at the end of the text, e.g. after the sixth character for "Laptop".
            if (StringUtils.isNonEmpty(networkDevice.getDeviceAssignedName())) {
                deviceNameEdittext.setText(networkDevice.getDeviceAssignedName());
                deviceNameEdittext.setSelection(networkDevice.getDeviceAssignedName().length());
            } else if (StringUtils.isNonEmpty(networkDevice.getDeviceName())) {
                deviceNameEdittext.setText(networkDevice.getDeviceName());
                deviceNameEdittext.setSelection(networkDevice.getDeviceName().length());
            }

            // The title uses the discovered name, not the assigned one, and falls back to the IP
            // address.
            if (StringUtils.isNonEmpty(networkDevice.getDeviceName())) {
                setTitle(networkDevice.getDeviceName());
            } else {
                setTitle(networkDevice.getIpAddress());
            }
            // Example: with the assigned name "TV", the box shows "TV" and save stays disabled
            // until the text becomes something else, such as "TV2".
            wifiAssignedName = networkDevice.getDeviceAssignedName();
            ipAddressText.setText(networkDevice.getIpAddress());

            macAddressText.setText(networkDevice.getMacAddress());
            vendorText.setText(networkDevice.getVendorName());
            wifiText.setText(networkDevice.getWifiName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem saveItem = menu.findItem(R.id.save_menu);

        // Whitespace-only text disables save. Text is trimmed before comparing, so "  TV " against
        // the baseline "TV" also disables it. A device with no assigned name has a null baseline,
        // so any non-empty text enables save.
        if (deviceNameEdittext.getText() == null || deviceNameEdittext.getText().toString().trim().isEmpty()) {
            saveItem.setEnabled(false);
        } else if (deviceNameEdittext.getText().toString().trim().equals(wifiAssignedName)) {
            saveItem.setEnabled(false);
        } else {
            saveItem.setEnabled(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_menu) {
            if (networkDevice != null) {
                // The trimmed text is stored, matching the comparison used in
                // onPrepareOptionsMenu.
                networkDevice.setDeviceAssignedName(deviceNameEdittext.getText().toString().trim());
                networkDevice.insert();
                // Moving the baseline to the saved name and invalidating disables save until the
                // text changes again.
                wifiAssignedName = networkDevice.getDeviceAssignedName();
                invalidateOptionsMenu();
                hideKeyboard();
                // Posted sticky, so a subscriber that registers with registerSticky later still
                // receives the most recent rename.
                EventBus.getDefault().postSticky(new DeviceNameChangedEvent(networkDevice.getMacAddress(),
                        networkDevice.getWifiName(), networkDevice.getDeviceAssignedName()));
                AnalyticsHelper.getInstance().trackEvent("network_scanner",
                        "save", null);
            }
            // The save item is consumed here even when no device is loaded.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(deviceNameEdittext.getWindowToken(), 0);
    }
}

/*
 * Loads the network stored under the MAC address extra and fills the title and text fields from
 * it, hiding the password field when none is stored. The same model, even if absent, is then
 * handed to the map fragment before the map is initialised, and an analytics event records the
 * opening.
 */
package com.master.keywifi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.common.IntentExtras;
import com.master.keywifi.constansts.AnalyticsConstants;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.fragment.WifiDetailMapFragment;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.helper.StringUtils;

/**
 * Shows a stored network (by the MAC address extra): name, security, shared password, address
 * and its place on the map.
 */
public class WifiDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_detail);

        // The model may be null; the text fields then keep their layout defaults and the title is
        // left unchanged.
        WifiModel wifiModel = WifiModel.load(getIntent().getStringExtra(IntentExtras.EXTRA_MAC_ADDRESS));
        if (wifiModel != null) {
            setTitle(wifiModel.getSSID());
            ((TextView) findViewById(R.id.tv_security)).setText(wifiModel.getCapability());
            TextView passwordText = (TextView) findViewById(R.id.tv_password);
            if (StringUtils.isNonEmpty(wifiModel.getPassword())) {
                passwordText.setText(wifiModel.getPassword());
            } else {
                passwordText.setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.tv_address)).setText(getAddress(wifiModel));
        }

        WifiDetailMapFragment mapFragment = (WifiDetailMapFragment) getFragmentManager().findFragmentById(R.id.wifi_map);
        // The model is passed on even when null, and the data is set before initilizeMap is
        // called.
        mapFragment.setData(wifiModel);
        mapFragment.initilizeMap();

        AnalyticsHelper.getInstance().trackEvent(AnalyticsConstants.CATEGORY_WIFI_DETAIL,
                AnalyticsConstants.VIEW_DETAIL, AnalyticsConstants.VALUE_OPENED);
    }

    // Locality, area and country, the empty ones left out.
    private String getAddress(WifiModel wifiModel) {
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{wifiModel.getLocalityName(), wifiModel.getAdminArea(), wifiModel.getCountryName()}) {
            if (StringUtils.isNonEmpty(part)) {
                // The separator goes only before a part that follows another; e.g. empty locality
                // with area and country set gives "area, country", and all empty gives an empty
                // string.
                address.append(address.length() > 0 ? ", " : "").append(part);
            }
        }
        return address.toString();
    }
}

/*
 * Checks Home's visible state in one pass. It verifies the three tab titles and a toolbar switch
 * that follows Wi-Fi events and turns Wi-Fi off when toggled. It also checks that drawer items
 * with checkboxes change the app's stored settings when selected.
 */
package com.master.keywifi.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.model.FreeWifiUpdateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsTabsFollowsWifiAndStoresDrawerToggles() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is enabled before Home is built, so the switch starts checked.
        wifiManager.setWifiEnabled(true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Wi-Fi", tabs.getTabAt(0).getText().toString());
        assertEquals("Toolbox", tabs.getTabAt(1).getText().toString());
        assertEquals("Discover apps", tabs.getTabAt(2).getText().toString());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The switch is the action view of a toolbar menu item, not a view in the layout.
        SwitchCompat wifiSwitch = (SwitchCompat) toolbar.getMenu().findItem(R.id.switch_wifi).getActionView();
        assertTrue(wifiSwitch.isChecked());
        // Wi-Fi events move the switch; the user's toggle turns Wi-Fi off.
        EventBus.getDefault().post(new FreeWifiUpdateModel(FreeWifiUpdateModel.WifiServiceUpdates.WIFI_DISABLED));
        // Idling runs any main-thread work the event causes before the switch is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(wifiSwitch.isChecked());
        // The switch is re-checked first, so the setChecked(false) that follows is a real change
        // and reaches its listener.
        EventBus.getDefault().post(new FreeWifiUpdateModel(FreeWifiUpdateModel.WifiServiceUpdates.WIFI_ENABLED));
        ShadowLooper.idleMainLooper();
        wifiSwitch.setChecked(false);
        assertFalse(wifiManager.isWifiEnabled());

        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        MenuItem autoConnect = navigationView.getMenu().findItem(R.id.auto_connect);
        // Auto-connect starts off, so one selection must turn it on and check its checkbox.
        assertFalse(BaseApplication.shouldAutoConnect());
        // The selection handler is called directly, as the NavigationView would on a tap.
        activity.onNavigationItemSelected(autoConnect);
        assertTrue(((CheckBox) autoConnect.getActionView().findViewById(R.id.nav_checkbox)).isChecked());
        assertTrue(BaseApplication.shouldAutoConnect());
        MenuItem notification = navigationView.getMenu().findItem(R.id.show_notification);
        activity.onNavigationItemSelected(notification);
        // One selection of the notification item must leave notifications off.
        assertFalse(BaseApplication.isShowNotification());
    }
}

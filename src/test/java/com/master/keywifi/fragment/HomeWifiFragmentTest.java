/*
 * Drives the Wi-Fi tab of the home screen from lists placed in ApplicationCache and from sticky
 * download events on the default EventBus. The first test checks the place name, that each section
 * shows at most three rows, and that View all opens a full list that follows later events. The
 * second goes through a row's tap, the password dialog, sharing, long-press block and unblock, and
 * finally a saved password turning a scanned network into a shared one. startHome keeps the
 * controller so that share can rebuild the screen while its dialog is open.
 */
package com.master.keywifi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.text.InputType;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.WifiTestBase;
import com.master.keywifi.activity.AllWifiActivity;
import com.master.keywifi.activity.BlockedActivity;
import com.master.keywifi.activity.HomeActivity;
import com.master.keywifi.common.ApplicationCache;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.helper.HttpUtility;
import com.master.keywifi.model.FreeWifiUpdateModel;
import com.master.keywifi.service.WifiConnectService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeWifiFragmentTest extends WifiTestBase {

    /**
     * Kept so share can call recreate on it.
     */
    private ActivityController<HomeActivity> mController;
    private HomeActivity mHome;

    @Test
    public void wifiTabShowsPlaceAndCappedListsAndViewAllOpensThatType() {
        // The place name Mitte is expected to come from this last known location.
        shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, berlin());
        List<WifiModel> open = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            open.add(model("Open " + i, "00:aa:00:00:00:1" + i, "SECURITY_NONE", true));
        }
        startHome(ApplicationCache.KEY_FREE_SCANNED_WIFI, open);
        assertEquals("Mitte", ((TextView) mHome.findViewById(R.id.place_name)).getText().toString());
        // Four open networks are cached, but the section shows only three rows.
        assertEquals(3, rows(R.id.open_wifi_list).getChildCount());
        // The shared list is read when the download event arrives, so it is cached before the
        // event is posted.
        ApplicationCache.getInstance().put(ApplicationCache.KEY_SHARED_DOWNLOADED_WIFI, new ArrayList<>(open.subList(0, 1)));
        downloaded();
        assertEquals(1, rows(R.id.shared_wifi_list).getChildCount());

        mHome.findViewById(R.id.open_wifi_list).findViewById(R.id.view_all_btn).performClick();
        Intent next = shadowOf(mHome).getNextStartedActivity();
        assertEquals(AllWifiActivity.class.getName(), next.getComponent().getClassName());
        // The full list is built from the same open list the cache holds.
        ListView all = (ListView) Robolectric.buildActivity(AllWifiActivity.class, next).setup().get().findViewById(R.id.all_wifi_list);
        assertEquals(4, all.getCount());
        // Added to the list given to the cache; the next download event is expected to raise the
        // count to five.
        open.add(model("Open 4", "00:aa:00:00:00:14", "SECURITY_NONE", true));
        downloaded();
        assertEquals(5, all.getCount());
    }

    @Test
    public void rowsConnectShareBlockAndOpenDetail() throws Exception {
        WifiModel neighbour = model("Neighbour", "00:aa:00:00:00:02", "SECURITY_PSK", true);
        neighbour.setLatitude(berlin().getLatitude());
        neighbour.setLongitude(13.405);
        // Cafe and Station differ only in the last argument of model: a tap on Cafe connects, and
        // a tap on Station opens the detail screen with its MAC.
        ApplicationCache.getInstance().put(ApplicationCache.KEY_FREE_SCANNED_WIFI, Arrays.asList(
                model("Cafe", "00:aa:00:00:00:03", "SECURITY_NONE", true), model("Station", "00:aa:00:00:00:04", "SECURITY_NONE", false)));
        startHome(ApplicationCache.KEY_SECURED_SCANNED_WIFI, Arrays.asList(neighbour));
        rows(R.id.open_wifi_list).getChildAt(0).performClick();
        // The connection's SSID is in quotes, the form WifiConfiguration stores.
        assertEquals("\"Cafe\"", lastConnected().SSID);
        rows(R.id.open_wifi_list).getChildAt(1).performClick();
        assertEquals("00:aa:00:00:00:04", shadowOf(mHome).getNextStartedActivity().getStringExtra("mac_address"));

        View row = rows(R.id.protected_wifi_list).getChildAt(0);
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button connect = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        EditText password = (EditText) dialog.findViewById(R.id.et_password);
        password.setText("1234567");
        // Seven characters keep Connect disabled; eight enable it.
        assertFalse(connect.isEnabled());
        password.setText("12345678");
        ((CheckBox) dialog.findViewById(R.id.check_show_password)).setChecked(true);
        // Show password switches the field to the plain text input class.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        connect.performClick();
        flush();
        assertEquals("\"12345678\"", lastConnected().preSharedKey);

        // An empty password is refused with a toast, and nothing is stored for that MAC.
        share(row, "", false);
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        assertNull(WifiModel.load("00:aa:00:00:00:02"));
        // This time the screen is rebuilt while the dialog is open, and the share still reaches
        // the stub server.
        share(row, "neighbour1", true);
        // The rebuild made new views, so the row is fetched again.
        row = rows(R.id.protected_wifi_list).getChildAt(0);
        assertTrue(HttpUtility.readMultipleLinesRespone(HttpUtility.sendGetRequest(
                "http://127.0.0.1:8765/getNearbyWifi?localityName=Berlin")).contains("neighbour1"));

        // A long press blocks the network; the blocked screen lists it, and a long press there
        // unblocks it, leaving no blocked rows.
        row.performLongClick();
        ListView blocked = (ListView) Robolectric.buildActivity(BlockedActivity.class).setup().get().findViewById(R.id.blocked_wifi_list);
        assertEquals(neighbour, blocked.getItemAtPosition(0));
        blocked.getAdapter().getView(0, null, blocked).performLongClick();
        assertTrue(WifiModel.loadAllBlockedWifi().isEmpty());

        // Nothing downloaded: the saved password makes the scanned network shared, and a tap connects with it.
        shadowOf(mWifiManager).setScanResults(Arrays.asList(scan("Neighbour", "00:aa:00:00:00:02", "[WEP][ESS]", -70)));
        Robolectric.buildService(WifiConnectService.class).create();
        downloaded();
        View shared = rows(R.id.shared_wifi_list).getChildAt(0);
        assertEquals("Shared", ((TextView) shared.findViewById(R.id.tv_wifi_state)).getText().toString());
        shared.performClick();
        assertEquals("\"neighbour1\"", lastConnected().wepKeys[0]);
    }

    /**
     * The list must be in the cache before setup, because that is when the tab reads it.
     */
    private void startHome(String key, List<WifiModel> wifiModels) {
        ApplicationCache.getInstance().put(key, wifiModels);
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mHome = mController.get();
        flush();
    }

    private ViewGroup rows(int listId) {
        // Each section wraps its rows in a container with the same id, so the lookup is made
        // inside the section.
        return (ViewGroup) mHome.findViewById(listId).findViewById(R.id.wifi_list);
    }

    private void downloaded() {
        // Sticky, so a screen that registers after the post still receives the event.
        EventBus.getDefault().postSticky(new FreeWifiUpdateModel(FreeWifiUpdateModel.WifiServiceUpdates.WIFI_DOWNLOADED));
        flush();
    }

    /** Rotated: the screen is built again while the dialog is open. */
    private void share(View row, String password, boolean rotated) {
        row.findViewById(R.id.btn_share_wifi).performClick();
        flush();
        if (rotated) {
            mHome = mController.recreate().get();
            flush();
        }
        // Read after the optional rebuild, so it is whichever alert dialog was shown last.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
    }
}

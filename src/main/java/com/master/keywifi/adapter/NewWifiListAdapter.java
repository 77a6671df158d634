/*
 * Turns a list of WifiModel items into WifiItemView rows and handles their touches. A row's state
 * text depends on whether the network was scanned, is open, or passes
 * WiFiUtils.isWifiFreeOrPasswordKnown; a tap opens the detail screen for an unscanned network,
 * connects directly when the check passes, and otherwise opens a password dialog whose connect
 * button the alert view enables. A long press flips the stored blocked flag, and only scanned
 * networks failing the check get a share listener on the button.
 */
package com.master.keywifi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.master.keywifi.R;
import com.master.keywifi.activity.WifiDetailActivity;
import com.master.keywifi.common.IntentExtras;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.common.enums.NetworkCapabilityEnum;
import com.master.keywifi.dao.WifiModel;
import com.master.keywifi.fragment.ShareDialogFragment;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.view.WiFiAlertView;
import com.master.keywifi.view.WifiItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of networks: a tap connects or opens the detail, a long press blocks or unblocks, the
 * button shares a password. The context must be the activity, for the dialogs.
 */
public class NewWifiListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null, since setData swaps null for an empty list.
     */
    private List<WifiModel> mData = new ArrayList<>();

    public NewWifiListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<WifiModel> data) {
        // The given list is kept by reference, and no notifyDataSetChanged is called here.
        mData = data != null ? data : new ArrayList<WifiModel>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public WifiModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row each time: a row's share button cannot be hidden again.
        WifiItemView itemView = new WifiItemView(mContext, null);
        final WifiModel wifiModel = getItem(position);
        itemView.setName(wifiModel.getSSID());
        itemView.setState(mContext.getString(getStateText(wifiModel)));
        itemView.setWifiModel(wifiModel);
        // The share dialog takes its model from the clicked view's tag, not from this row's
        // variable.
        if (wifiModel.isScanned() && !WiFiUtils.isWifiFreeOrPasswordKnown(wifiModel)) {
            itemView.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialogFragment.newInstance((WifiModel) v.getTag())
                            .show(((FragmentActivity) mContext).getSupportFragmentManager(), "share");
                    AnalyticsHelper.getInstance().trackEvent("home_screen", "share", "clicked");
                }
            });
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWifiClick(wifiModel);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The row may be a scan result, so the stored row tells whether it is blocked.
                WifiModel stored = WifiModel.load(wifiModel.getMacAddress());
                // A network with no stored row, or a blocked value that is not true (including
                // null), becomes blocked; e.g. a stored row with blocked true gives block false.
                boolean block = stored == null || !Boolean.TRUE.equals(stored.getBlocked());
                wifiModel.setBlocked(block);
                // The row is stored with the new flag, so a network seen only in a scan is saved
                // on its first long press.
                wifiModel.insert();
                Toast.makeText(mContext, block ? R.string.toast_wifi_blocked : R.string.toast_wifi_unblocked,
                        Toast.LENGTH_SHORT).show();
                AnalyticsHelper.getInstance().trackEvent("home_screen", block ? "block" : "unblock", "clicked");
                // Returning true consumes the press, so no click follows.
                return true;
            }
        });
        return itemView;
    }

    private int getStateText(WifiModel wifiModel) {
        // Order matters: not scanned is checked first, then open, then shared, with protected as
        // the rest.
        if (!wifiModel.isScanned()) {
            return R.string.wifi_state_not_in_range;
        } else if (NetworkCapabilityEnum.SECURITY_NONE.name().equals(wifiModel.getCapability())) {
            return R.string.wifi_state_open;
        } else if (WiFiUtils.isWifiFreeOrPasswordKnown(wifiModel)) {
            return R.string.wifi_state_shared;
        }
        return R.string.wifi_state_protected;
    }

    private void onWifiClick(final WifiModel wifiModel) {
        // An unscanned network cannot be joined from here, so its detail screen opens by MAC
        // address.
        if (!wifiModel.isScanned()) {
            Intent intent = new Intent(mContext, WifiDetailActivity.class);
            intent.putExtra(IntentExtras.EXTRA_MAC_ADDRESS, wifiModel.getMacAddress());
            mContext.startActivity(intent);
        } else if (WiFiUtils.isWifiFreeOrPasswordKnown(wifiModel)) {
            WiFiUtils.connect(mContext, wifiModel, wifiModel.getPassword());
            AnalyticsHelper.getInstance().trackEvent("home_screen", "connect", "clicked");
        } else {
            final WiFiAlertView alertView = new WiFiAlertView(mContext);
            alertView.setData(wifiModel);
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(wifiModel.getSSID())
                    .setView(alertView)
                    .setPositiveButton(R.string.btn_title_connect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WiFiUtils.connect(mContext, wifiModel, alertView.getPassword());
                        }
                    })
                    .setNegativeButton(R.string.btn_title_cancel, null)
                    .show();
            // The button exists only after show(), so it is fetched here.
            Button connectButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Enabled by the view from 8 characters.
            connectButton.setEnabled(false);
            alertView.setPosititveAlertButton(connectButton);
        }
    }
}

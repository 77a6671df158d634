/*
 * Feeds a list view with one row per network device, reusing recycled row views. Each row shows a
 * title, the IP address and the vendor name. The adapter keeps the caller's list rather than a
 * copy, so the count and the rows follow any later change to that list.
 */
package com.master.keywifi.adapter.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.helper.StringUtils;
import com.master.keywifi.model.network.NetworkDeviceModel;

import java.util.List;

public class NetworkDevicesAdapter extends BaseAdapter {

    private Context mContext;
    private List<NetworkDeviceModel> mDevices;
    /**
     * When true, every row is drawn at full opacity whatever the device's own state says; false
     * until setEnabled is called.
     */
    private boolean mEnabled = false;

    public NetworkDevicesAdapter(Context context, List<NetworkDeviceModel> devices) {
        mContext = context;
        mDevices = devices;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public NetworkDeviceModel getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with a device when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only a fresh row is inflated;
        // parent is passed only for layout params and the row is not attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.network_device_item, parent, false);
        }
        NetworkDeviceModel device = getItem(position);
        String title = device.getIpAddress();
        // The title prefers the assigned name, then the device name, then the IP. Example: an
        // empty assigned name and the device name "printer" give the title "printer"; with both
        // names empty the title stays the IP address.
        if (StringUtils.isNonEmpty(device.getDeviceAssignedName())) {
            title = device.getDeviceAssignedName();
        } else if (StringUtils.isNonEmpty(device.getDeviceName())) {
            title = device.getDeviceName();
        }
        ((TextView) convertView.findViewById(R.id.device_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.device_ip)).setText(device.getIpAddress());
        ((TextView) convertView.findViewById(R.id.device_vendor)).setText(device.getVendorName());
        // Rows look disabled until the scan has answered for them.
        convertView.setAlpha(mEnabled || device.isEnabled() ? 1f : 0.5f);
        return convertView;
    }
}

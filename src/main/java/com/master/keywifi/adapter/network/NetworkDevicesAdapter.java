package com.master.keywifi.adapter.network;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.keywifi.model.network.NetworkDeviceModel;

import java.util.List;

public class NetworkDevicesAdapter extends BaseAdapter {

    private Context mContext;
    private List<NetworkDeviceModel> mDevices;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(mContext);
        textView.setText(getItem(position).getIpAddress());
        return textView;
    }
}

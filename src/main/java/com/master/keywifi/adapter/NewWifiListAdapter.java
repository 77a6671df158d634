package com.master.keywifi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.keywifi.dao.WifiModel;

import java.util.ArrayList;
import java.util.List;

public class NewWifiListAdapter extends BaseAdapter {

    private Context mContext;
    private List<WifiModel> mData = new ArrayList<>();

    public NewWifiListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<WifiModel> data) {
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
        TextView textView = new TextView(mContext);
        textView.setText(getItem(position).getSSID());
        return textView;
    }
}

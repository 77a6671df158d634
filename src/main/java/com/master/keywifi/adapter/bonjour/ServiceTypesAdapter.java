package com.master.keywifi.adapter.bonjour;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jmdns.ServiceEvent;

public class ServiceTypesAdapter extends BaseAdapter {

    private Context mContext;
    private HashMap<String, HashMap<String, ServiceEvent>> mServices;
    private List<String> mTypes = new ArrayList<>();

    public ServiceTypesAdapter(Context context, HashMap<String, HashMap<String, ServiceEvent>> services) {
        mContext = context;
        mServices = services;
        refreshData();
    }

    public void refreshData() {
        mTypes = new ArrayList<>(mServices.keySet());
    }

    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public String getItem(int position) {
        return mTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(mContext);
        textView.setText(getItem(position));
        return textView;
    }
}

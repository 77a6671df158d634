/*
 * Lists the keys of a shared map of service types, sorted, each with the size of its inner map.
 * The map is read live, but the type list is a snapshot, so refreshData must run before notifying
 * the adapter when types are added or removed.
 */
package com.master.keywifi.adapter.bonjour;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.keywifi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.jmdns.ServiceEvent;

/**
 * One row per service type with the number of its services.
 */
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
        // A fresh sorted copy of the keys; counts are not cached, so changes inside a known type
        // show on the next redraw.
        mTypes = new ArrayList<>(mServices.keySet());
        Collections.sort(mTypes);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bonjour_type_item, parent, false);
        }
        String type = getItem(position);
        ((TextView) convertView.findViewById(R.id.service_type)).setText(type);
        ((TextView) convertView.findViewById(R.id.service_count)).setText(String.valueOf(mServices.get(type).size()));
        return convertView;
    }
}

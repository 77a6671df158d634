/*
 * Lists the jmDNS service events handed to newInstance, one row for each service. Each row shows
 * the service name and a details line formatted from the resolved server, port and host addresses.
 * A plain ListView is filled by an ArrayAdapter whose getView builds the rows.
 */
package com.master.keywifi.fragment.bonjour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.master.keywifi.R;

import java.util.ArrayList;
import java.util.Arrays;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

/**
 * The services of one type, each with its name and resolved host, port and addresses.
 */
public class BonjourSubServicesFragment extends Fragment {

    // Held, not put in the arguments: jmDNS events cannot be parcelled.
    private ArrayList<ServiceEvent> mServices = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy; a fragment the system re-creates through the
     * no-argument constructor starts with the empty list and shows no rows.
     */
    public static BonjourSubServicesFragment newInstance(ArrayList<ServiceEvent> services) {
        BonjourSubServicesFragment fragment = new BonjourSubServicesFragment();
        fragment.mServices = services;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_bonjour_sub_services, container, false);
        // Resource 0 is never inflated, because getView is overridden and inflates
        // bonjour_service_item itself.
        listView.setAdapter(new ArrayAdapter<ServiceEvent>(getActivity(), 0, mServices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and only their texts are replaced.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.bonjour_service_item, parent, false);
                }
                ServiceEvent event = getItem(position);
                ServiceInfo info = event.getInfo();
                ((TextView) convertView.findViewById(R.id.service_name)).setText(event.getName());
                ((TextView) convertView.findViewById(R.id.service_details)).setText(getString(R.string.bonjour_service_details,
                        info.getServer(), info.getPort(), TextUtils.join(", ", Arrays.asList(info.getHostAddresses()))));
                return convertView;
            }
        });
        return listView;
    }
}

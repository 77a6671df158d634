package com.master.keywifi.fragment.bonjour;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import javax.jmdns.ServiceEvent;

public class BonjourSubServicesFragment extends Fragment {

    public static BonjourSubServicesFragment newInstance(ArrayList<ServiceEvent> services) {
        return new BonjourSubServicesFragment();
    }
}

package com.master.keywifi.communication;

import java.util.HashMap;

import javax.jmdns.ServiceEvent;

public class DiscoveryServiceListener {

    private static HashMap<String, HashMap<String, ServiceEvent>> mDiscoveredServices = new HashMap<>();

    public void start() {
    }

    public void stopDiscovery() {
    }

    public static HashMap<String, HashMap<String, ServiceEvent>> getDiscoveredServices() {
        return mDiscoveredServices;
    }
}

package com.master.keywifi.network;

import com.master.keywifi.model.network.Device;

import java.util.ArrayList;
import java.util.List;

public class Pinger {

    public static List<Device> getDevicesOnNetwork(String subnet) {
        return new ArrayList<>();
    }

    public static List<Device> getDevicesOnNetwork(List<String> ipAddresses) {
        return new ArrayList<>();
    }
}

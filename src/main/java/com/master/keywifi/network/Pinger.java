/*
 * Checks a list of IP addresses for reachability on a pool of 32 threads and collects the host
 * names of those that answer in a concurrent map. Once the pool stops, it reads the ARP table to
 * attach MAC addresses and builds Devices in the order of the input list. readArpTable also serves
 * callers on its own.
 */
package com.master.keywifi.network;

import com.master.keywifi.model.network.Device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds the hosts that answer on the network, with their MAC from the ARP table and their host name.
 */
public class Pinger {

    private static final int TIMEOUT = 500;
    private static final int THREADS = 32;

    static String sArpPath = "/proc/net/arp";

    public static List<Device> getDevicesOnNetwork(String subnet) {
        List<String> ipAddresses = new ArrayList<>();
        for (int i = 1; i <= 254; i++) {
            ipAddresses.add(subnet + "." + i);
        }
        return getDevicesOnNetwork(ipAddresses);
    }

    public static List<Device> getDevicesOnNetwork(List<String> ipAddresses) {
        List<Device> devices = new ArrayList<>();
        if (ipAddresses == null || ipAddresses.isEmpty()) {
            return devices;
        }
        // IP to host name, "" when it has none.
        final Map<String, String> names = new ConcurrentHashMap<>();
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        for (final String ip : ipAddresses) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InetAddress address = InetAddress.getByName(ip);
                        if (address.isReachable(TIMEOUT)) {
                            String name = address.getCanonicalHostName();
                            // A canonical name equal to the IP means no name was found; it is
                            // stored as "" because ConcurrentHashMap rejects null values.
                            names.put(ip, ip.equals(name) ? "" : name);
                        }
                    } catch (IOException e) {
                        // not reachable
                    }
                }
            });
        }
        pool.shutdown();
        try {
            // Allows one timeout for each round of 32 addresses, plus 2000 ms: for 254 addresses,
            // (254 / 32 + 1) * 500 + 2000 = 6000 ms. shutdownNow then drops checks not yet started
            // and interrupts running ones.
            pool.awaitTermination((ipAddresses.size() / THREADS + 1) * TIMEOUT + 2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the sweep still returns what it has
            // found.
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();

        // Read after the pings, which fill the table.
        Map<String, String> macAddresses = new HashMap<>();
        for (String[] entry : readArpTable()) {
            macAddresses.put(entry[0], entry[1]);
        }
        for (String ip : ipAddresses) {
            String name = names.get(ip);
            // Only addresses that answered have a name entry, so the rest are skipped.
            if (name != null) {
                devices.add(new Device(ip, macAddresses.get(ip), name.isEmpty() ? null : name));
            }
        }
        return devices;
    }

    /**
     * The complete entries of the ARP table as {IP, MAC, device}; empty when it cannot be read.
     */
    public static List<String[]> readArpTable() {
        List<String[]> entries = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(sArpPath));
            try {
                String line = reader.readLine(); // header
                while ((line = reader.readLine()) != null) {
                    // The columns are IP, hardware type, flags, MAC, mask and device, so indices
                    // 0, 3 and 5 are kept; short rows and rows with an all-zero MAC are dropped.
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length >= 6 && !parts[3].equals("00:00:00:00:00:00")) {
                        entries.add(new String[]{parts[0], parts[3], parts[5]});
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // no ARP table
        }
        return entries;
    }
}

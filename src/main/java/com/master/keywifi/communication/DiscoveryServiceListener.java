/*
 * start acquires a multicast lock, since Wi-Fi filters out multicast packets unless one is held,
 * and then opens jmDNS on a background thread. stopDiscovery sets the stopped flag, clears the
 * results, releases the lock and closes jmDNS the same way. Discovery runs in steps: each new
 * service type gets this object as its service listener, each added service gets a resolve
 * request, and each resolved service lands in the static map. Every stored add or removal posts a
 * REFRESH event, after which a screen can reread the map through getDiscoveredServices.
 */
package com.master.keywifi.communication;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.events.BonjourServiceEvents;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import de.greenrobot.event.EventBus;

/**
 * Browses Bonjour service types and their services with jmDNS on the Wi-Fi address and keeps the
 * resolved ones by type and name.
 */
public class DiscoveryServiceListener implements ServiceTypeListener, ServiceListener {

    /**
     * Maps service type to service name to the resolved event. It is static and shared by all
     * instances, and guarded by synchronizing on the map itself.
     */
    private static final HashMap<String, HashMap<String, ServiceEvent>> mDiscoveredServices = new HashMap<>();

    private JmDNS mJmDNS;
    private WifiManager.MulticastLock mMulticastLock;
    /**
     * Volatile because the jmDNS callback threads read it while the caller sets it.
     */
    private volatile boolean mStopped;

    public void start() {
        WifiManager wifiManager = (WifiManager) BaseApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        mMulticastLock = wifiManager.createMulticastLock("bonjour");
        mMulticastLock.acquire();
        inBackground(true);
    }

    public void stopDiscovery() {
        // Set before the clear, so a callback that arrives now finds it set and stores nothing.
        mStopped = true;
        synchronized (mDiscoveredServices) {
            mDiscoveredServices.clear();
        }
        mMulticastLock.release();
        inBackground(false);
    }

    /**
     * A copy: jmDNS threads change the map while the caller reads it.
     */
    public static HashMap<String, HashMap<String, ServiceEvent>> getDiscoveredServices() {
        HashMap<String, HashMap<String, ServiceEvent>> services = new HashMap<>();
        synchronized (mDiscoveredServices) {
            for (Map.Entry<String, HashMap<String, ServiceEvent>> entry : mDiscoveredServices.entrySet()) {
                // The inner maps are copied too, but the events themselves are shared.
                services.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
        }
        return services;
    }

    // jmDNS does network work, so it is opened and closed off the main thread.
    private void inBackground(final boolean open) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                openOrClose(open);
            }
        }).start();
    }

    /**
     * Synchronized, so an open and a close started close together never overlap.
     */
    private synchronized void openOrClose(boolean open) {
        try {
            // A close passes a null address; an open with no Wi-Fi address does nothing.
            String address = open ? WiFiUtils.getLocalIpv4Address() : null;
            // Checked again here because stop may have been called while this thread was waiting
            // to start.
            if (address != null && !mStopped) {
                mJmDNS = JmDNS.create(InetAddress.getByName(address));
                mJmDNS.addServiceTypeListener(this);
            } else if (!open && mJmDNS != null) {
                mJmDNS.close();
                mJmDNS = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void serviceTypeAdded(ServiceEvent event) {
        // Registers for the services of each type as the type appears.
        event.getDNS().addServiceListener(event.getType(), this);
    }

    @Override
    public void subTypeForServiceTypeAdded(ServiceEvent event) {
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        // The answer comes back through serviceResolved, where it is stored.
        event.getDNS().requestServiceInfo(event.getType(), event.getName(), 1);
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        synchronized (mDiscoveredServices) {
            HashMap<String, ServiceEvent> services = mDiscoveredServices.get(event.getType());
            // When nothing changed (stopped, unknown type or unknown name), no refresh event is
            // posted.
            if (mStopped || services == null || services.remove(event.getName()) == null) {
                return;
            }
            if (services.isEmpty()) {
                // An emptied type is dropped, so the map holds only types that have at least one
                // service.
                mDiscoveredServices.remove(event.getType());
            }
        }
        EventBus.getDefault().post(BonjourServiceEvents.REFRESH);
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        synchronized (mDiscoveredServices) {
            if (mStopped) {
                return;
            }
            HashMap<String, ServiceEvent> services = mDiscoveredServices.get(event.getType());
            if (services == null) {
                services = new HashMap<>();
                mDiscoveredServices.put(event.getType(), services);
            }
            // A repeated resolve for the same name replaces the stored event and still posts a
            // refresh.
            services.put(event.getName(), event);
        }
        EventBus.getDefault().post(BonjourServiceEvents.REFRESH);
    }
}

/*
 * Checks that Pinger returns one device per requested address, in order, with a MAC only where the
 * ARP entry holds a real one.
 */
package com.master.keywifi.network;

import com.master.keywifi.model.network.Device;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PingerTest {

    @Test
    public void loopbackHostsGetMacsOfCompleteArpEntries() throws Exception {
        LoopbackNetwork.arp("127.0.0.2 00:03:93:00:00:02", "127.0.0.3 00:00:00:00:00:00");
        // Both entries get flags 0x2 from the arp helper, so only the MAC decides the result.
        List<Device> devices = Pinger.getDevicesOnNetwork(Arrays.asList("127.0.0.2", "127.0.0.3"));
        assertEquals(2, devices.size());
        assertEquals("00:03:93:00:00:02", devices.get(0).getMacAddress());
        assertNull(devices.get(1).getMacAddress());
    }
}

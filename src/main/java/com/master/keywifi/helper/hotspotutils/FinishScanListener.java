/*
 * Callback that receives the list of clients found when a scan finishes.
 */
package com.master.keywifi.helper.hotspotutils;

import java.util.ArrayList;

public interface FinishScanListener {
    void onFinishScan(ArrayList<ClientScanResult> clients);
}

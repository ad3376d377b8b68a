package com.lordatra.smi;

import com.lordatra.smi.banalytics.DataUsageTracker;

/**
 * Usage figures of one reporting period: data used and time spent on cellular and on Wi-Fi.
 */
public class Analytics {
    private DataUsageTracker sdDataUsage;
    private long cellularSessionTime;
    private long wifiSessionTime;

    public DataUsageTracker getSdDataUsage() {
        return sdDataUsage;
    }

    public void setSdDataUsage(DataUsageTracker sdDataUsage) {
        this.sdDataUsage = sdDataUsage;
    }

    public long getCellularSessionTime() {
        return cellularSessionTime;
    }

    public void setCellularSessionTime(long cellularSessionTime) {
        this.cellularSessionTime = cellularSessionTime;
    }

    public long getWifiSessionTime() {
        return wifiSessionTime;
    }

    public void setWifiSessionTime(long wifiSessionTime) {
        this.wifiSessionTime = wifiSessionTime;
    }
}

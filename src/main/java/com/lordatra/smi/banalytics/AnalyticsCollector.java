package com.lordatra.smi.banalytics;

import android.content.Context;
import android.text.TextUtils;

import com.lordatra.dexpack.SdkController;
import com.lordatra.dexpack.LocationHolder;
import com.lordatra.dexpack.LocationProvider;
import com.lordatra.dexpack.SdkInfo;
import com.lordatra.smi.Analytics;
import com.lordatra.smi.SmiCore;
import com.lordatra.smi.SmiWorker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

@SuppressWarnings("all")
public class AnalyticsCollector {
    private static char[] encryptedChars;
    private static long stringKey;
    private static AnalyticsCollector instance = null;

    private DataUsageTracker dataUsage = null;
    private SessionTimes sessionTimes = null;
    private EventCounter trafficCounters = null;
    private UsageSyncScheduler timer = null;
    private final HashMap<String, String> parameters = new HashMap<>();

    static {
        initStringTable();
    }

    public final DataUsageTracker getDataUsage() {

        return dataUsage;
    }

    public final SessionTimes getSessionTimes() {

        return sessionTimes;
    }

    public final UsageSyncScheduler getTimer() {

        return timer;
    }

    public final synchronized void reset() {

        sessionTimes.reportElapsed();
        SmiCore.getInstance().isAnalyticsEnabled();
        DataUsageTracker.touch();

    }

    public final synchronized void onConnectivityChanged(boolean wifiNow) {


        sessionTimes.reportAfterCheck(wifiNow);
            DataUsageTracker.trackUsage(wifiNow);
        if(wifiNow) trafficCounters.bump();
    }

    public final synchronized void setActive(boolean active) {
        sessionTimes.reportPrimary(active);
    }

    private synchronized void refreshUsage() {

        boolean wifiConnected = false;

        try {
            wifiConnected = SdkController.isWifiAvailable();

        } catch (Exception e) {
            decrypt(21, 0, '\0').intern();
            decrypt(12, 21, '\u7951').intern();
        }

        updateSessionTimes(wifiConnected, SmiCore.getInstance().isAnalyticsEnabled());

        updateDataUsage(wifiConnected, SmiCore.getInstance().isAnalyticsEnabled());
    }

    public static synchronized AnalyticsCollector getInstance() {
        if (instance == null) {
            instance = new AnalyticsCollector();
        }

        return instance;

    }

    private AnalyticsCollector() {

        dataUsage = new DataUsageTracker();
        sessionTimes = new SessionTimes();
        trafficCounters = new EventCounter();
        timer = new UsageSyncScheduler();
    }

    public final synchronized void updateDataUsage(boolean wifiConnected, boolean enabled) {

        DataUsageTracker.recordUsage(wifiConnected, enabled);
    }



    private synchronized void updateSessionTimes(boolean wifiConnected, boolean enabled) {

        sessionTimes.reportWithFlags(wifiConnected, enabled);
    }

    /** Keeps how long the last device info report took, for the next parameters event. */
    public final synchronized void recordLatency(long elapsedMillis) {
        parameters.put("report_ms", String.valueOf(elapsedMillis));
    }

    /** Keeps how long the last config fetch took, for the next parameters event. */
    public final synchronized void recordFetchTime(long elapsedMillis) {
        parameters.put("config_ms", String.valueOf(elapsedMillis));
    }

    /** The kept parameters, handed over once. */
    public final synchronized HashMap<String, String> getParameters() {
        HashMap<String, String> taken = new HashMap<>(parameters);
        parameters.clear();
        return taken;
    }

    public final void flushCounters() {
        trafficCounters.bump();
    }

    /*

    Generation of data for reporting

     */

    public final Analytics buildAnalytics() {


        refreshUsage();

        Analytics result = new Analytics();
        result.setSdDataUsage(getDataUsage());
        result.setCellularSessionTime(sessionTimes.getPrimaryTime());
        result.setWifiSessionTime(sessionTimes.getSecondaryTime());

        return result;
    }

    private static String getVersionString() {

        String lv = null;

        if (SdkInfo.getVersionMajor() != null && !SdkInfo.getVersionMajor().isEmpty() && SdkInfo.getVersionMinor() != null && !SdkInfo.getVersionMinor().isEmpty()) {

            lv = SdkInfo.getVersionMajor() + decrypt(1, 33, '\u32cf').intern() + SdkInfo.getVersionMinor();

        } else {
            try {
                String code = SdkInfo.versionCode;
                int suffix = Integer.parseInt(code.substring(3));
                int prefix = Integer.parseInt(code.substring(0, 3));

                lv = prefix + decrypt(1, 33, '\u32cf').intern() + suffix;
            } catch (NumberFormatException ex) {
                decrypt(21, 0, '\0').intern();
                decrypt(23, 34, '\0').intern();
                lv = "";
            }
        }

        return lv;
    }

    public final String toJson() throws JSONException {

        JSONObject rootObject = new JSONObject();
        JSONObject versionObject = new JSONObject();
        String bo = SdkInfo.getIdentifier();
        versionObject.put(decrypt(2, 57, '\0').intern(), bo != null && !bo.isEmpty() ? bo : SdkInfo.defaultIdentifier);


        versionObject.put(decrypt(6, 59, '\0').intern(), getVersionString());

        final int reversedCount = trafficCounters.getReversedCount();
        final int plainCount = trafficCounters.getPlainCount();
        if(reversedCount > 0) versionObject.put(decrypt(3, 65, '\0').intern(), reversedCount);
        if(plainCount > 0) versionObject.put(decrypt(3, 68, '\ub26b').intern(), plainCount);

        final long lastReported = timer.getLastSyncTime()/1000L;
        versionObject.put(decrypt(2, 71, '\0').intern(), lastReported);

        long reported = System.currentTimeMillis();
        versionObject.put(decrypt(10, 73, '\0').intern(), reported);


        if(SdkController.isLocationAllowed()) {

            LocationHolder lastLocation = LocationProvider.getLastLocation(SmiCore.getInstance().getContext());

            if(lastLocation != null) {
                versionObject.put(decrypt(3, 83, '\u0df9').intern(), lastLocation.getPrimary());
                versionObject.put(decrypt(4, 86, '\u3d09').intern(), lastLocation.getSecondary());
            }
        }

        final UsageTotal wi = toCounter(sessionTimes.getSecondaryTimer().getSessionId());

        final UsageTotal wha = toCounter(sessionTimes.getPrimaryTimer().getSecondaryToken());
        final UsageTotal whv = toCounter(sessionTimes.getPrimaryTimer().getPrimaryName());

        if(wi.getBytes() > 0) {

            versionObject.put(decrypt(5, 90, '\uf9d6').intern(), wi.getBytes());
            versionObject.put(decrypt(5, 95, '\0').intern(), wi.getCount());
        }


        if(wha.getBytes() > 0) {
            versionObject.put(decrypt(5, 100, '\0').intern(), wha.getBytes());
            versionObject.put(decrypt(5, 105, '\0').intern(), wha.getCount());

        }

        if(whv.getBytes() > 0) {
            versionObject.put(decrypt(6, 110, '\0').intern(), whv.getBytes());
            versionObject.put(decrypt(6, 116, '\0').intern(), whv.getCount());
        }

        final UsageTotal wh = toCounter(sessionTimes.getSecondaryTimer().getDeviceId());
        final UsageTotal wch = toCounter(sessionTimes.getPrimaryTimer().getPrimaryToken());
        final UsageTotal whu = toCounter(sessionTimes.getPrimaryTimer().getSecondaryName());

        if(wh.getBytes() > 0) {

            versionObject.put(decrypt(5, 122, '\u8ae3').intern(), wh.getBytes());
            versionObject.put(decrypt(5, 127, '\0').intern(), wh.getCount());

        }

        if(wch.getBytes() > 0) {

           versionObject.put(decrypt(5, 132, '\0').intern(), wch.getBytes());
           versionObject.put(decrypt(5, 137, '\u731c').intern(), wch.getCount());

        }

        if(whu.getBytes() > 0) {

            versionObject.put(decrypt(6, 142, '\uebf6').intern(), whu.getBytes());
            versionObject.put(decrypt(6, 148, '\u604a').intern(), whu.getCount());
        }

        final int secondaryCount = sessionTimes.getSecondaryTimer().getCounter();
        if(secondaryCount > 0) {

            versionObject.put(decrypt(3, 154, '\0').intern(), secondaryCount);


        }

        final int primaryCount = sessionTimes.getPrimaryTimer().getEventCountA();
        if(primaryCount > 0) {

            versionObject.put(decrypt(3, 157, '\0').intern(), primaryCount);


        }

        final int primaryLimit = sessionTimes.getPrimaryTimer().getEventCountB();
        if(primaryLimit > 0) {

            versionObject.put(decrypt(4, 160, '\uf54e').intern(), primaryLimit);
        }

        JSONObject secondaryJson = sessionTimes.getSecondaryTimer().getJsonData();
        JSONObject primaryJsonA = sessionTimes.getPrimaryTimer().getPrimaryJson();
        JSONObject primaryJsonB = sessionTimes.getPrimaryTimer().getSecondaryJson();




        if(secondaryJson != null) {

            versionObject.put(decrypt(3, 164, '\u8c7d').intern(), secondaryJson);
        }

        if(primaryJsonA != null) {

            versionObject.put(decrypt(3, 167, '\0').intern(), primaryJsonA);
        }

        if(primaryJsonB != null) {

            versionObject.put(decrypt(4, 170, '\u06db').intern(), primaryJsonB);
        }

        rootObject.put(decrypt(2, 174, '\0').intern(), versionObject);


        decrypt(21, 0, '\0').intern();
        decrypt(22, 176, '\u2f41').intern();

        return rootObject.toString();
    }

    protected final void resetCounters() {
        trafficCounters.reset();
        sessionTimes.getPrimaryTimer().reset();
        sessionTimes.getSecondaryTimer().reset();
    }

    private static UsageTotal toCounter(String encoded) {
        long val = 0;
        int count = 0;
        if(encoded != null && !encoded.isEmpty()) {
            decrypt(21, 0, '\0').intern();
            decrypt(15, 198, '\0').intern();
            // drop the trailing separator
            final StringBuilder sb = new StringBuilder(encoded);

            sb.deleteCharAt(sb.lastIndexOf(decrypt(1, 213, '\uf711').intern()));
            final String[] tokens = TextUtils.split(sb.toString(), decrypt(1, 213, '\uf711').intern());
            for (String token : tokens) {
                val += Long.valueOf(token);
                count++;
            }
        } else {
            decrypt(21, 0, '\0').intern();
            decrypt(24, 214, '\0').intern();
        }

        UsageTotal result = new UsageTotal(val, count);
        return result;
    }

    static final class UsageTotal {

        private long bytes;
        private int count;

        public UsageTotal(long bytes, int count) {


            this.bytes = bytes;
            this.count = count;
        }

        public final long getBytes() {
            return bytes;
        }

        public final int getCount() {
            return count;
        }
    }

    public final void checkNetworkState() {

        final Context context = SmiCore.getInstance().getContext();

        try {
            if(!timer.isEnabled() || !SdkController.isConnected(context)) return;

            SmiWorker.getInstance().setEnabled(true);
        } catch(Exception e) {
            decrypt(21, 0, '\0').intern();
            decrypt(12, 21, '\u7951').intern();
        }
    }


        // Whether the duration in seconds does not exceed one day
        protected static boolean isWithinDay(long duration) {

            return duration > 86400L ? false : true;

        }

    // Decodes an entry of the string table
    private static String decrypt(int length, int offset, char key) {
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            chars[index] = (char) (int) (encryptedChars[offset + index] ^ index * stringKey ^ key);
            index++;
        }
        return new String(chars);
    }

    static void initStringTable() {
        stringKey = 742786002871064572L;
        encryptedChars = new char[]{};
    }

}

package com.lordatra.dexpack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiCore;
import com.lordatra.smi.SmiWorker;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The SDK's working settings: the upload queues and their executor, and the intervals and
 * switches that the remote config sets, with the defaults used before it arrives.
 */
public final class SdkSettings {
    /** Name of the current mobile network type. */
    public static String networkType = "";
    public static final Queue<EventRecord> logQueue = new ConcurrentLinkedQueue<>();
    public static final Queue<EventRecord> postQueue = new ConcurrentLinkedQueue<>();
    public static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    private SdkSettings() {
    }

    public static String getCurrentNetwork() {
        return networkType;
    }

    private static RemoteConfig config() {
        return ConfigState.config != null ? ConfigState.config : new RemoteConfig();
    }

    /** Queues the analytics parameters as one event. */
    public static void enqueueEvent(String name, HashMap<String, String> parameters) {
        ErrorReporter.offer(postQueue, new EventRecord(String.valueOf(System.currentTimeMillis()), name, parameters, name, true));
    }

    /** Where logs and analytics are posted. */
    public static String getLogsPostUrl() {
        return config().getString("log_url", "");
    }

    public static int getBatchSize() {
        return config().getInt("batch_size", 0);
    }

    /** Minutes between retries of the usage sync. */
    public static int getSyncRetryMinutes() {
        return config().getInt("sync_retry_minutes", 60);
    }

    public static long getLastPollTime() {
        return PreferenceStore.getLong("smi_last_poll", 0L);
    }

    /** Minutes before queued log events are uploaded. */
    public static long getLogUploadDelayMinutes() {
        return config().getInt("log_upload_minutes", 5);
    }

    /** Minutes between analytics uploads. */
    public static long getAnalyticsUploadMinutes() {
        return config().getInt("analytics_upload_minutes", 60);
    }

    /** Seconds that the health check waits for an answer. */
    public static int getHealthCheckTimeout() {
        return config().getInt("health_check_timeout", 10);
    }

    /** Seconds between health checks. */
    public static int getHealthCheckInterval() {
        return config().getInt("health_check_interval", 60);
    }

    /** Seconds that a session must last to be counted. */
    public static int getMinimumSeconds() {
        return config().getInt("min_session_seconds", 5);
    }

    /** Whether health checks run while the tunnel is up. */
    public static boolean isHealthCheckEnabled() {
        return config().getBoolean("health_check", true);
    }

    public static boolean isAnalyticsEnabled() {
        return config().getBoolean("analytics", true);
    }

    public static boolean isLogsEnabled() {
        return config().getBoolean("logs", true);
    }

    /** Whether traffic is sponsored now. */
    public static boolean isSponsored() {
        return SmiCore.getSdState() == SdState.SD_AVAILABLE;
    }

    public static boolean isMobileAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        return info != null && info.isAvailable();
    }

    /** The name of a TelephonyManager network type. */
    public static String getNetworkTypeName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "";
            default:
                return "3G";
        }
    }

    /** Roaming started: the session is set up again. */
    public static void refreshSession() {
        SmiWorker.getInstance().requestRestart();
    }

    /** Roaming ended: the state is synced. */
    public static void reportStatus() {
        SmiWorker.getInstance().requestSync();
    }
}

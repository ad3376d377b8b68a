package com.lordatra.dexpack;

import com.lordatra.smi.internal.SdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's state from the last config fetch: the remote config, the service settings and
 * parameters, the device's ids, and the session log that goes with the next fetch.
 */
public final class ConfigState {
    private static final String LOG_KEY = "smi_session_log";

    public static String androidId = "";
    public static String deviceId = "";
    public static String instanceId = "";
    public static RemoteConfig config;
    public static ServiceSettings settings;
    public static ParamHolder params;
    /** 1 after a successful fetch, 0 after a failed one, -1 before any. */
    public static int syncStatus = -1;
    /** Set when requests are signed without the host. */
    public static boolean signFixedHost;

    private static boolean roaming;
    private static long startupTime = System.currentTimeMillis();
    private static long timestamp = startupTime;
    private static String log = "";

    private ConfigState() {
    }

    public static boolean isRoaming() {
        return roaming;
    }

    public static void setRoaming(boolean roaming) {
        ConfigState.roaming = roaming;
    }

    /** Whether sponsored data is paused, so that roaming changes are left alone. */
    public static boolean isSdPaused() {
        return SdManager.getInstance().isSdPaused();
    }

    public static JSONObject deviceState() throws JSONException {
        JSONObject state = new JSONObject();
        state.put("network", SdkSettings.networkType);
        state.put("roaming", roaming);
        state.put("sync", syncStatus);
        return state;
    }

    public static String getLog() {
        return log;
    }

    public static void setLog(String text) {
        log = text != null ? text : "";
    }

    /** Stores the session log so that it survives a restart. */
    public static void saveLog() {
        PreferenceStore.putString(LOG_KEY, log);
    }

    public static void clearSavedLog() {
        PreferenceStore.remove(LOG_KEY);
    }

    /** The operator's code from the service settings, which signs requests. */
    public static String getOperatorCode() {
        return settings != null && settings.getSecret() != null ? settings.getSecret() : "";
    }

    public static long getStartupTime() {
        return startupTime;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    /** A fetch answered: the signing clock starts again from now. */
    public static void notifyFetchResult() {
        SdkController.ready = true;
        startupTime = System.currentTimeMillis();
        timestamp = startupTime;
    }
}

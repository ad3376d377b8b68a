package com.lordatra.smi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lordatra.dexpack.ErrorReporter;
import com.lordatra.dexpack.PreferenceStore;
import com.lordatra.dexpack.RateLimiter;
import com.lordatra.dexpack.SdkController;
import com.lordatra.dexpack.SdkStartThread;
import com.lordatra.smi.banalytics.AnalyticsCollector;
import com.lordatra.smi.internal.SdManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * The SDK's shared state: the application context, whether the app is in the foreground,
 * the sponsored data state, the session parameters and the stored user hash.
 */
public final class SmiCore {
    private static final String TAG = "SmiCore";
    public static final String STORED_HASH_KEY = "smi_user_hash";
    private static final String SDK_KEY = "smi_sdk_key";

    private static SmiCore instance;
    private static Context context;
    private static volatile SdState sdState = SdState.SD_NOT_AVAILABLE;
    private static String storedValue = "";
    private static String sdkKey = "";

    /** Set while an activity of the app is resumed. */
    public boolean sdDebug;
    /** Set once the usage payload of this run was sent. */
    public boolean payloadSent;
    private boolean analyticsEnabled;
    private int mode = -1;

    private SmiCore() {
    }

    public static synchronized SmiCore getInstance() {
        if (instance == null) {
            instance = new SmiCore();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void setAnalyticsEnabled(boolean enabled) {
        this.analyticsEnabled = enabled;
    }

    /** Tells the usage counters whether the app is now in the foreground. */
    public void handleLaunch(Activity activity) {
        AnalyticsCollector.getInstance().setActive(sdDebug);
    }

    public static SdState getSdState() {
        return sdState;
    }

    public void setSdState(SdState state) {
        sdState = state;
    }

    /** Whether sponsored data is on now. */
    public boolean isActive() {
        return sdState == SdState.SD_AVAILABLE;
    }

    /** Whether the sponsored data tunnel is up. */
    public boolean isEnabled() {
        return VpnStatus.isConnected();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getModeString() {
        return String.valueOf(mode);
    }

    public static String getSdkKey() {
        return sdkKey;
    }

    public static String getStoredValue() {
        return storedValue;
    }

    public static void loadStoredValue() {
        storedValue = PreferenceStore.getString(STORED_HASH_KEY, "");
        sdkKey = PreferenceStore.getString(SDK_KEY, sdkKey);
    }

    public static String getStoredHash() {
        return PreferenceStore.getString(STORED_HASH_KEY, null);
    }

    public static void saveSessionParams(String serverUrl, String token, int level, boolean verbose,
                                         List<String> blockList, List<String> allowList) {
        sdkKey = token != null ? token : "";
        PreferenceStore.putString(SDK_KEY, sdkKey);
        SdkController.setSessionParams(serverUrl, level, verbose, blockList, allowList);
    }

    /** Starts the SDK's engine for the stored key on its own thread. */
    public void startSession(Context ctx, int mode, String userHash) {
        setContext(ctx);
        this.mode = mode;
        new SdkStartThread(SdkController.getServerUrl(), context, sdkKey, mode, sdDebug, null, null).start();
    }

    /** Checks sponsored data for the client key against the gateway and returns the result. */
    public SmiResult fetchSmi(String clientKey, Context ctx, List<String> hostList, String sdAddress) {
        setContext(ctx);
        SmiResult result = new SmiResult();
        new SdCheckThread(new SdkController(), context, clientKey, sdAddress, result).run();
        setSdState(result.getSdState());
        return result;
    }

    /** Tells the user the current sponsored data state as the integrator's messaging type asks. */
    public static void showDialog() {
        Activity activity = SmiActivityLifecycle.getCurrentActivity();
        if (activity != null) {
            SdManager manager = SdManager.getInstance();
            RateLimiter.showMessage(activity, SdManager.toNotificationMode(manager.getMessagingType()),
                    manager.getSdState().getStatusCode());
        }
    }

    public static JSONObject buildPayload() {
        try {
            return new JSONObject(AnalyticsCollector.getInstance().toJson());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void logEvent(String message) {
        ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.SDK),
                ErrorReporter.resolve(ErrorReporter.Action.INFO), message, -1);
    }

    public static void logMessage(String message) {
        Log.i(TAG, message);
    }
}

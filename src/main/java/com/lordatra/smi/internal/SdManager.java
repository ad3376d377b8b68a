/*
 * Central singleton that drives an in-app VPN session and reports its state to the host app. A
 * host starts it through startSession or one of the startWith wrappers. That stores the config,
 * messaging type and profile, registers activity callbacks, starts the dmicus foreground service
 * and, when enabled, calls initialize, which launches an SmiFetchThread. connect, disconnect,
 * stopVpn and startConnection then switch the tunnel using the shared flags stopped, stopIssued
 * and reconnectAfterStop. launchSession, updateAllowedApps and setProfileName stop the VPN with
 * reconnect requested when a detection or setting change calls for it. State changes go to
 * RateLimiter and, when the application context implements SdStateChangeListener, to its onChange.
 */
package com.lordatra.smi.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lordatra.dexpack.AppInfo;
import com.lordatra.dexpack.PreferenceStore;
import com.lordatra.dexpack.VpnNotifications;
import com.lordatra.dexpack.SdkController;
import com.lordatra.dexpack.ErrorReporter;
import com.lordatra.dexpack.ConnectivityMonitor;
import com.lordatra.dexpack.RateLimiter;
import com.lordatra.smi.SmiActivityLifecycle;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.SmiCore;
import com.lordatra.smi.banalytics.AnalyticsCollector;
import com.lordatra.smi.wrapper.SmiVPNHandler;
import com.lordatra.smi.wrapper.dmicus;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class SdManager {

    /**
     * XOR key that decode applies, scaled by each character's position.
     */
    private static long decodeKey;
    /**
     * Character table that decode reads; it must be filled before the first decode call.
     */
    private static char[] decodeTable;

    private static final String logTag;

    static {
        // initTable must run first, because the decode call on the next line reads decodeTable.
        initTable();
        logTag = decode(5, 927, '\u4164').intern() + SdManager.class.getCanonicalName();
    }

    /**
     * Lazily created by getInstance; the class-level lock prevents two threads from each building
     * an instance.
     */
    private static SdManager instance = null;

    /**
     * Public static flags visible to other classes; in this class, connect sets connectRequested
     * and launchSession clears reconnectPending.
     */
    public static boolean stopRequested = false;
    public static boolean connectRequested = false;
    public static boolean reconnectPending = false;

    private Context context;
    private String configText;
    /**
     * Set by stopVpn when a stop intent is sent, and cleared only through clearStopIssued.
     */
    private boolean stopIssued = false;
    /**
     * Records whether the last stop or start asked to reconnect afterwards;
     * getReconnectAfterStopFlag exposes it.
     */
    private boolean reconnectAfterStop = false;
    private final SmiActivityLifecycle lifecycleCallbacks = new SmiActivityLifecycle();
    /**
     * Stored state; getSdState overrides it with WIFI whenever SdkController reports Wi-Fi.
     */
    private SdState sdState = SdState.SD_NOT_AVAILABLE;

    private SmiResult lastResult = null;
    private MessagingType messagingType = MessagingType.NONE;
    private VpnType vpnType;
    /**
     * Copy of sdState taken by snapshotSdState just before each transition to SD_NOT_AVAILABLE, so
     * listeners can compare old and new.
     */
    private SdState lastNotifiedState = SdState.SD_NOT_AVAILABLE;
    /**
     * True when a session was started with sdEnabled false; updateAllowedApps and setProfileName
     * then skip restarting the connection.
     */
    private boolean sdPaused = false;
    private String profileName;
    /**
     * Set by disconnect and cleared by connect; while true, startConnection and initialize refuse
     * to start anything.
     */
    private boolean stopped = false;
    private List<String> allowedApps;
    /**
     * Stays at its previous value unless a caller passes a positive session id.
     */
    private int  sessionId = 0;
    private boolean autoReconnect = false;

    private SdManager() {}

    public static synchronized SdManager getInstance() {
        if (instance != null) return instance;
        instance = new SdManager();
        return instance;
    }

    public final boolean isSdPaused() { return sdPaused; }
    public final void resumeSd() { this.sdPaused = false; }
    public final boolean isStopIssued() {
        decode(16, 0, '\u6c02').intern();
        return stopIssued;
    }
    public final void clearStopIssued() { this.stopIssued = false; }

    public final boolean getReconnectAfterStopFlag() { return reconnectAfterStop; }
    public final boolean isAutoReconnect() { return autoReconnect; }
    public final SmiActivityLifecycle getLifecycleCallbacks() { return lifecycleCallbacks; }

    public final synchronized void setSdState(SdState state) { this.sdState = state; }

    /**
     * A Wi-Fi check that throws is only printed, and the stored state is returned instead.
     */
    public final SdState getSdState() {
        try {
            if (SdkController.isWifiAvailable()) {
                return SdState.WIFI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdState;
    }

    public final synchronized void snapshotSdState() {
        this.lastNotifiedState = this.sdState;
    }

    public final SdState getLastNotifiedState() {
        return lastNotifiedState;
    }

    public final void setLastResult(SmiResult result) { this.lastResult = result; }

    public final MessagingType getMessagingType() {
        return messagingType;
    }

    public final boolean isVpnPermissionGranted() {
        // Before any startSession call there is no context, so permission is reported as not
        // granted.
        if (context == null) return false;
        //The VpnService.prepare() call returns null if the application has already been granted
        //the permission. Otherwise, the user is shown a connection request dialog box.
        Intent intent = VpnService.prepare(context);
        return intent == null;
    }

    public final int getSessionId() { return sessionId; }

    // Reads the first line of a /proc entry of the current process.
    private static String readProcessInfo() {
        // The path is built from decoded text around the process id. A read failure becomes an
        // unchecked RuntimeException, so callers that test for openvpn fail rather than continue.
        File file = new File(decode(6, 103, '\0').intern() + android.os.Process.myPid()
                + decode(8, 109, '\u4012').intern());

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine().trim();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final VpnType getVpnType() {
        return vpnType;
    }

    /**
     * Snapshots the old state, then forces SD_NOT_AVAILABLE. A listener is only notified when the
     * stored application context implements SdStateChangeListener; otherwise only the state
     * changes.
     */
    public final synchronized void reportUnavailable(SdReason reason) {
        snapshotSdState();
        setSdState(SdState.SD_NOT_AVAILABLE);
        if (!(context instanceof SdStateChangeListener)) return;
        SmiResult unavailResult = new SmiResult();
        unavailResult.setSdState(SdState.SD_NOT_AVAILABLE);
        unavailResult.setSdReason(reason);
        ((SdStateChangeListener) context).onChange(unavailResult);
    }

    /**
     * Returns the ConnectivityMonitor state value and logs it along with a decoded label.
     */
    public static int getLibVersion() {
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance();
        int state = monitor.getState();
        Log.i(logTag, decode(30, 117, '\u2cbf').intern() + state);
        return state;
    }

    /**
     * Saves lastResult through RateLimiter and forwards it to the listener. The diagnostic report
     * is sent only when SdkController.shouldSync is true.
     */
    public final synchronized void publishLastResult() {
        String message = decode(12, 147, '\0').intern();
        if (SdkController.shouldSync()) {
            ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.RESULT), ErrorReporter.resolve(ErrorReporter.Action.INFO), message, -1);
        }

        RateLimiter.storeResult(lastResult);
        if (context instanceof SdStateChangeListener) {
            ((SdStateChangeListener) context).onChange(lastResult);
        }
    }

    public final synchronized void stopVpn(boolean reconnect) {
        // When this process's info contains openvpn, stop requests are ignored here.
        if (readProcessInfo().contains("openvpn")) {
            return;
        }

        decode(9, 159, '\ua160').intern();
        if (context != null) {
            stopIssued = true;

            // The stop is delivered as a service intent, so the tunnel shuts down asynchronously.
            // The reconnect flag is recorded after dispatch for the service side to read through
            // getReconnectAfterStopFlag.
            Intent stopIntent = SmiVPNHandler.getStopIntent(context);
            SmiVPNHandler.startSmiService(context, stopIntent);

            reconnectAfterStop = reconnect;
            return;
        }
        // No context means no session was started, so nothing is sent and the request is only
        // logged.
        Log.i(logTag, decode(49, 168, '\ue53e').intern());
    }

    public final synchronized void startConnection(boolean reconnect) {
        // After disconnect, starts are refused until connect clears stopped.
        if (stopped) {
            decode(26, 217, '\uc63c').intern();
            String message = decode(25, 243, '\0').intern();
            ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.SDK), ErrorReporter.resolve(ErrorReporter.Action.ERROR), message, -1);
            return;
        }

        if (!readProcessInfo().contains("openvpn")) {
            // With no config there is nothing to connect with, so the method returns without
            // reporting.
            if (configText == null || configText.isEmpty()) {
                return;
            }

            if (context != null) {
                String message = decode(11, 268, '\uc6d3').intern();
                ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.SDK), ErrorReporter.resolve(ErrorReporter.Action.ERROR), message, -1);

                ConnectivityMonitor.getInstance();
                // start the connection on a separate thread
                Thread resumeThread = new SmiFetchThread(configText, context, allowedApps, profileName);
                resumeThread.start();
                this.reconnectAfterStop = reconnect;
            }
        }
    }

    /**
     * Only called from startSession when sdEnabled is true, after this.context already holds the
     * application context.
     */
    private void initialize(String configText, Context context, int mode, MessagingType messagingType, VpnType vpnType) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            decode(16, 34, '\0').intern();
            return;
        }
        SmiCore.getInstance().setContext(this.context);
        if (stopped) {
            decode(23, 50, '\ub4b2').intern();
            String message = decode(17, 73, '\0').intern();
            ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.SDK), ErrorReporter.resolve(ErrorReporter.Action.ERROR), message, -1);
            return;
        }
        this.context = appContext;
        this.vpnType = vpnType;
        this.configText = configText;
        this.messagingType = messagingType;
        // Persists the messaging type code so it outlives this process.
        PreferenceStore.putInt(decode(18, 16, '\0').intern(), messagingType.getCode());
        if(this.messagingType != MessagingType.NONE) {
            decode(7, 90, '\uc1c0').intern();
            decode(6, 97, '\0').intern();
            readProcessInfo();
            SmiCore.getInstance().getModeString();
            // A mode of -1 leaves the SmiCore mode unchanged.
            if (mode != -1) {
                SmiCore.getInstance().setMode(mode);
            }
        }
        // Counters are flushed before a new connection thread is started.
        AnalyticsCollector.getInstance().flushCounters();
        String currentConfig = this.configText;
        if (currentConfig != null &&
                !currentConfig.isEmpty() &&
                !readProcessInfo().contains("openvpn")) {
            ConnectivityMonitor.getInstance();
            // start the connection on a separate thread
            Thread resumeThread = new SmiFetchThread(this.configText, this.context, this.allowedApps, this.profileName);
            resumeThread.start();
        }

    }
    public final void startWithSessionId(String configText, Context context, int mode, MessagingType messagingType, boolean sdEnabled, int sessionId) {
        // Non-positive session ids keep the previously stored id.
        if (sessionId > 0) {
            this.sessionId = sessionId;
        }
        startSession(configText, context, mode, messagingType, sdEnabled);
    }
    public final void startWithAutoReconnect(String configText, Context context, int mode, MessagingType messagingType, boolean sdEnabled, int sessionId, boolean autoReconnect) {
        // Set before startSession, because startSession persists autoReconnect to preferences.
        this.autoReconnect = autoReconnect;
        if (sessionId > 0) {
            this.sessionId = sessionId;
        }
        startSession(configText, context, mode, messagingType, sdEnabled);
    }
    public final void startWithApps(String configText, Context context, int mode, MessagingType messagingType, boolean sdEnabled, int sessionId, boolean autoReconnect, List<String> allowedApps) {
        // Stored before delegating, so the fetch thread started later sees the new list.
        this.allowedApps = allowedApps;
        startWithAutoReconnect(configText, context, mode, messagingType, sdEnabled, sessionId, autoReconnect);
    }
    public final void startWithAppsAndProfile(String configText, Context context, int mode, MessagingType messagingType, boolean sdEnabled, int sessionId, boolean autoReconnect, List<String> allowedApps, String profileName) {
        // This value can be replaced inside startSession when SmiCore already holds a stored hash.
        // For example, passing "a" while "b" is stored leaves profileName as "b".
        this.profileName = profileName;
        this.allowedApps = allowedApps;
        startWithAutoReconnect(configText, context, mode, messagingType, sdEnabled, sessionId, autoReconnect);
    }


    /**
     * Entry point that every startWith wrapper ends in. It always prepares the session, but only
     * connects when sdEnabled is true; otherwise it marks the session paused.
     */
    public final void startSession(String ocVpnConfig, Context context, int mode, MessagingType messagingType, boolean sdEnabled) {
        if (context == null) {
            decode(16, 34, '\0').intern();
            return;
        }
        this.context = context.getApplicationContext();
        SmiCore.getInstance().setContext(this.context);

        // Load persisted hash
        SmiCore.getInstance();
        // A non-empty stored hash takes priority over any profile name given by the caller.
        if (!TextUtils.isEmpty(SmiCore.getStoredHash())) {
            SmiCore.getInstance();
            profileName = SmiCore.getStoredHash();
        }
        decode(32, 279, '\0').intern();
        // The preference is written before any early return further down can skip it.
        PreferenceStore.saveBoolean(decode(25, 311, '\0').intern(), autoReconnect);

        VpnNotifications.createNotificationChannels(context);
        // Paused exactly when sdEnabled is false; resumeSd is the only way to clear it.
        sdPaused = !sdEnabled;
        this.configText = ocVpnConfig;
        this.vpnType = VpnType.IN_APP;
        this.messagingType = messagingType;
        PreferenceStore.putInt(decode(18, 16, '\0').intern(), messagingType.getCode());
        if(this.messagingType != MessagingType.NONE) {
            decode(7, 90, '\uc1c0').intern();
            decode(6, 97, '\0').intern();
            readProcessInfo();
            SmiCore.getInstance().getModeString();
            if (mode != -1) {
                SmiCore.getInstance().setMode(mode);
            }
        }

        // Removing the callbacks before adding them keeps repeated startSession calls from
        // registering the same listener twice, which would make every lifecycle event fire twice.
        if (this.context instanceof Application && !readProcessInfo().contains("openvpn")) {
            ((Application) this.context).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            ((Application) this.context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        // startForegroundService exists only from API 26, so older devices skip launching the
        // dmicus service here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isServiceRunning()) {
                Log.i(logTag, decode(27, 336, '\u4267').intern());
                // The mode argument is handed to dmicus through its static field before the
                // service starts.
                dmicus.iconResId = mode;
                Intent serviceIntent = new Intent(this.context, dmicus.class);
                this.context.startForegroundService(serviceIntent);
            } else {
                Log.i(logTag, decode(23, 363, '\0').intern());
            }
        }

        if (sdEnabled) {
            initialize(ocVpnConfig, context, mode, messagingType, VpnType.IN_APP);
        }
    }

    /**
     * Check if the dmicus is currently running.
     */
    private boolean isServiceRunning() {
        // Any failure, including a missing context, is printed and the method reports the service
        // as not running.
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(decode(8, 386, '\0').intern());
            // Matches by class name against every running service the ActivityManager returns.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (dmicus.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the stopped flag so later starts are accepted again, then launches a fetch thread
     * unless a VPN is already active.
     */
    public final void connect() {
        decode(18, 394, '\0').intern();
        // A connect before any session config exists is reported as an error and does nothing
        // else.
        if (configText == null || configText.isEmpty()) {
            String message = decode(44, 473, '\u0bed').intern();
            ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.SDK), ErrorReporter.resolve(ErrorReporter.Action.ERROR), message, -1);
            decode(28, 517, '\ue9e0').intern();
            return;
        }

        if(readProcessInfo().contains("openvpn")) {
            return;
        }

        stopped = false; // Reset stopped flag
        connectRequested=true; // mark that connect was called
        // If a VPN is already active the call only resets the flags above, so no second connection
        // thread is started.
        if (VpnStatus.isVPNActive()) {
            decode(32, 441, '\0').intern();
            return;
        }

        String message = decode(29, 412, '\0').intern();
        ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.SDK), ErrorReporter.resolve(ErrorReporter.Action.ERROR), message, -1);

        ConnectivityMonitor.getInstance();
        Thread resumeThread = new SmiFetchThread(configText, context, allowedApps, profileName);
        resumeThread.start();
    }

    /**
     * Runs only once per stop: a second call while stopped is already true does nothing.
     */
    public final void disconnect() {
        decode(17, 545, '\0').intern();

        if (!stopped) {
            stopped = true;
            SmiResult disconnectResult = new SmiResult();
            disconnectResult.setSdState(SdState.SD_NOT_AVAILABLE);
            disconnectResult.setSdReason(SdReason.SD_NOT_AVAILABLE_SD_STOP_API_CALL);
            // The stored result, the state change and the listener callback all carry
            // SD_STOP_API_CALL as the reason.
            RateLimiter.storeResult(disconnectResult);
            snapshotSdState();
            setSdState(disconnectResult.getSdState());
            String message = decode(28, 562, '\ub03d').intern();
            ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.SDK), ErrorReporter.resolve(ErrorReporter.Action.ERROR), message, -1);

            // Passing false means the service should not reconnect after this stop.
            stopVpn(false);

            // Clearing persisted state
            PreferenceStore.remove(decode(17, 590, '\uf695').intern());

            // Listeners are told last, after the VPN stop has been requested and the preference
            // removed.
            if (context instanceof SdStateChangeListener) {
                ((SdStateChangeListener) context).onChange(disconnectResult);
            }
        }

    }

    public static void logDebug(String msg) {
        ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.SDK), ErrorReporter.resolve(ErrorReporter.Action.DEBUG), msg, -1);
    }

    public static void logError(String msg) {
        ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.SDK), ErrorReporter.resolve(ErrorReporter.Action.ERROR), msg, -1);
    }

    /**
     * Unlike logDebug and logError, verbose messages are sent only when SdkController.shouldSync
     * is true.
     */
    public static void logVerbose(String msg) {
        if (SdkController.shouldSync()) {
            ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.DIAGNOSTIC), ErrorReporter.resolve(ErrorReporter.Action.DEBUG), msg, -1);
        }
    }

    /**
     * Checks app detection and, unless the result is ALLOWED or BLOCKED, tears the session down
     * with a reconnect request and tells the user. Nothing happens when Wi-Fi is available or the
     * status code is negative.
     */
    public final void launchSession() {
        try {
            decode(27, 607, '\0').intern();
            if (SdkController.isWifiAvailable() || SdkController.getStatusCode() < 0) {
                return;
            }

            AppInfo.Detection appDetection = AppInfo.detect();
            Log.i(logTag, decode(23, 634, '\0').intern() + appDetection);
            if (appDetection == AppInfo.Detection.ALLOWED || appDetection == AppInfo.Detection.BLOCKED) {
                decode(20, 740, '\0').intern();
                return;
            }

            SmiResult detectionResult;
            decode(31, 657, '\0').intern();
            detectionResult = new SmiResult();
            detectionResult.setSdState(SdState.SD_NOT_AVAILABLE);
            // SdkController maps the detection result both to the SdReason stored here and to the
            // result code shown to the user.
            detectionResult.setSdReason(SdkController.toSdReason(appDetection));
            RateLimiter.storeResult(detectionResult);
            lastResult = detectionResult;
            // The VPN is stopped with reconnect set, so the service may bring it back after
            // shutting down.
            stopVpn(true);
            int notifError = SdkController.toResultCode(appDetection);
            // IN_APP sessions show the message on the current foreground activity, using the mode
            // mapped from messagingType. Other VPN types fall back to a notification through the
            // stored context.
            if (vpnType == VpnType.IN_APP) {
                decode(32, 708, '\uccc1').intern();
                getInstance();
                Activity activity = SmiActivityLifecycle.getCurrentActivity();
                if (activity != null) {
                    RateLimiter.setContext(activity);
                    RateLimiter.showMessage(activity, toNotificationMode(messagingType), notifError);
                }
            } else if (context != null) {
                decode(20, 688, '\0').intern();
                RateLimiter.setContext(context);
                RateLimiter.showMessage(context, RateLimiter.DisplayMode.NOTIFICATION, notifError);
            }
            // reportUnavailable snapshots the state again and notifies the listener, after which
            // the SdkController session is cleared.
            reportUnavailable(detectionResult.getSdReason());
            SdkController.clearSession();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            // Cleared on every exit path, including early returns and caught exceptions.
            reconnectPending = false;
        }
    }

    /**
     * Maps each MessagingType to the RateLimiter display mode with the same name; any constant
     * without its own case maps to NONE.
     */
    public static RateLimiter.DisplayMode toNotificationMode(MessagingType messagingType) {
        RateLimiter.DisplayMode localMode = RateLimiter.DisplayMode.NONE;
        switch (messagingType) {
            default:
                return localMode;

            case NOTIFICATION:
                return RateLimiter.DisplayMode.NOTIFICATION;

            case POPUP:
                return RateLimiter.DisplayMode.POPUP;

            case BOTH:
                return RateLimiter.DisplayMode.BOTH;

            case NONE:
                return RateLimiter.DisplayMode.NONE;
        }
    }

    public static boolean isSdEnabled() { return SdkController.isSdEnabled(); }

    public static void logMarker() {
        SmiCore.getInstance();
        SmiCore.logMessage(decode(3, 760, '\uff04').intern());
    }

    /**
     * Update the allowed apps list and reconnect if changed.
     */
    public final void updateAllowedApps(List<String> newApps) {
        decode(13, 763, '\u6a93').intern();
        // A null or empty list is ignored rather than treated as clearing the allowed apps.
        if (newApps == null || newApps.isEmpty()) {
            decode(25, 776, '\udccd').intern();
            return;
        }
        // Compares against the topics SdkController already holds, so submitting the same list
        // again causes no reconnect.
        boolean changed = !SdkController.sameTopics(newApps, SdkController.getTopics());
        decode(10, 801, '\0').intern();
        decode(16, 811, '\0').intern();
        SdkController.getTopics();
        decode(15, 827, '\0').intern();
        if (!changed) {
            return;
        }
        SdkController.registerTopics(newApps);
        SmiCore.getInstance();
        SmiCore.logEvent(decode(17, 842, '\0').intern() + newApps.toString());
        // A connected VPN is stopped with reconnect so the new list takes effect; otherwise a
        // fresh start is tried only while the session is not paused.
        if (VpnStatus.isConnected()) {
            stopVpn(true);
        } else if (!isSdPaused()) {
            startConnection(true);
        }
    }

    /**
     * Update the profile name and reconnect if changed.
     */
    public final void setProfileName(String newProfileName) {
        decode(12, 859, '\0').intern();
        if (TextUtils.isEmpty(newProfileName)) {
            Log.i(logTag, decode(24, 871, '\0').intern());
            return;
        }
        SmiCore.getInstance();
        // The comparison ignores case, so "Home" and a stored "home" count as unchanged and cause
        // no reconnect.
        if (!newProfileName.equalsIgnoreCase(SmiCore.getStoredHash())) {
            SdkController.storeCurrentId(newProfileName);
            SmiCore.logEvent(decode(16, 895, '\0').intern() + newProfileName);
            profileName = newProfileName;
            if (VpnStatus.isConnected()) {
                stopVpn(true);
            } else if (!isSdPaused()) {
                startConnection(true);
            }
        } else {
            Log.i(logTag, decode(16, 911, '\u0b2c').intern());
        }
    }

    // Decodes a string from the character table.
    private static String decode(int length, int offset, char mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (decodeTable[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }

    /**
     * Fills the 932-character table that decode reads, taking consecutive byte pairs as big-endian
     * chars through ByteBuffer. Any failure is rethrown unchecked, which inside the static
     * initializer surfaces as ExceptionInInitializerError.
     */
    static void initTable() {
        try {
            decodeKey = -3831741397437015816L;
            char[] chars = new char[932];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 932);
            decodeTable = chars;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Lets a checked Throwable pass through as unchecked: the cast to T is erased at runtime, so
     * the original exception is thrown unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

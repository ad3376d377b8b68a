package com.lordatra.dexpack;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiCore;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.internal.SdManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * The SDK's engine: it asks the sponsored data gateway for access, keeps its answer and the
 * session's lists, and applies each result to the session. An instance is one gateway answer.
 */
public final class SdkController {
    public static final String TAG = "SdkController";
    private static final int ROAMING_POLL_MINUTES = 15;
    private static final long AUTH_TIMEOUT_SECONDS = 30L;

    /** Set once the engine runs for the stored key. */
    public static boolean enabled;
    /** Set once the config server has answered. */
    public static boolean ready;
    /** Which messages also show the session's usage. */
    public static UsageDisplayMode sdState = UsageDisplayMode.NONE;
    /** Times out a gateway request that got no answer. */
    public static ScheduledFuture<?> scheduledTask;

    private static final List<String> hosts = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> topics = Collections.synchronizedList(new ArrayList<String>());
    private static String serverUrl = "";
    private static boolean verbose;
    private static SdkController lastAnswer;
    private static boolean refused;
    private static ScheduledPoller roamingPoller;
    private static NetworkChangeReceiver networkReceiver;

    private int stateCode = SdState.SD_NOT_AVAILABLE.getStatusCode();
    private int reasonCode = SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN.getStatusCode();
    private String userName;
    private String password;
    private String host;
    private int port;

    public int getStateCode() {
        return stateCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** An answer never carries an error: a request that fails throws instead. */
    public static Exception getLastError(SdkController answer) {
        return null;
    }

    public static boolean ready() {
        return ready;
    }

    public static void setSessionParams(String url, int level, boolean verboseLog, List<String> blockList, List<String> allowList) {
        serverUrl = url != null ? url : "";
        verbose = verboseLog;
        if (allowList != null) {
            registerTopics(allowList);
        }
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static List<String> getHosts() {
        return hosts;
    }

    public static List<String> getTopics() {
        return topics;
    }

    public static void registerTopics(List<String> newTopics) {
        synchronized (topics) {
            topics.clear();
            topics.addAll(newTopics);
        }
    }

    public static boolean sameTopics(List<String> first, List<String> second) {
        return new HashSet<>(first).equals(new HashSet<>(second));
    }

    public static void storeCurrentId(String id) {
        PreferenceStore.putString(SmiCore.STORED_HASH_KEY, id);
    }

    public static boolean shouldSync() {
        return verbose;
    }

    public static boolean isSdEnabled() {
        return !refused;
    }

    /** The state code of the gateway's last answer, or -1 before any. */
    public static int getStatusCode() {
        return lastAnswer != null ? lastAnswer.stateCode : -1;
    }

    public static void clearSession() {
        lastAnswer = null;
    }

    public static SdReason toSdReason(AppInfo.Detection detection) {
        return detection == AppInfo.Detection.NOT_ELIGIBLE
                ? SdReason.SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER : SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN;
    }

    public static int toResultCode(AppInfo.Detection detection) {
        return toSdReason(detection).getStatusCode();
    }

    public static SdReason toSdReason(int reasonCode) {
        return SdReason.valueOf(reasonCode);
    }

    /** Whether the VPN runs only while the app is in the foreground. */
    public static boolean isForegroundOnly() {
        return SdManager.getInstance().isAutoReconnect();
    }

    public static boolean isReconnectSuppressed() {
        return SdManager.stopRequested || SdManager.getInstance().isSdPaused();
    }

    public static boolean isWifiAvailable() {
        Context context = SmiCore.getInstance().getContext();
        android.net.NetworkInfo info = context != null ? activeNetwork(context) : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnected(Context context) {
        android.net.NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static android.net.NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isLocationAllowed() {
        Context context = SmiCore.getInstance().getContext();
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The session as it stands: pending before the gateway answered, else whether it is usable. */
    public static ConnectionCheck connectAndCheck() {
        SdkController answer = lastAnswer;
        if (answer == null) {
            return new ConnectionCheck(ConnectionCheck.Status.PENDING, SdReason.SD_REASON_NONE.getStatusCode());
        }
        if (answer.stateCode == SdState.SD_AVAILABLE.getStatusCode() && answer.userName != null) {
            return new ConnectionCheck(ConnectionCheck.Status.AVAILABLE, SdReason.SD_REASON_NONE.getStatusCode());
        }
        return new ConnectionCheck(ConnectionCheck.Status.NOT_AVAILABLE, answer.reasonCode);
    }

    /** Asks the gateway for sponsored data for the client key; the answer also becomes the session's. */
    public static SdkController authenticate(Context context, String token, String clientKey, String userTag, boolean retry)
            throws Exception {
        SdkController answer = new SdkController();
        String gateway = ConfigState.settings != null ? ConfigState.settings.getUrl() : null;
        if (gateway == null || gateway.isEmpty()) {
            answer.reasonCode = SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN.getStatusCode();
            return answer;
        }
        JSONObject request = new JSONObject();
        request.put("key", clientKey);
        request.put("user", userTag != null ? userTag : "");
        request.put("device", ConfigState.deviceId);
        request.put("package", context.getPackageName());
        scheduledTask = SdkSettings.executor.schedule(new Runnable() {
            @Override
            public void run() {
                SdManager.logVerbose(TAG + " gateway request timed out");
            }
        }, AUTH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        JSONObject reply = HttpRequestHelper.postRequest(context, gateway, request.toString(), true, Mode.DEFAULT);
        answer.stateCode = reply.optInt("state", SdState.SD_NOT_AVAILABLE.getStatusCode());
        answer.reasonCode = reply.optInt("reason", SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN.getStatusCode());
        answer.userName = reply.optString("user", null);
        answer.password = reply.optString("password", null);
        answer.host = reply.optString("host", null);
        answer.port = reply.optInt("port", 0);
        if (reply.has("hosts")) {
            new ArrayCopyTask(reply.getJSONArray("hosts")).run();
        }
        if (reply.has("apps")) {
            new CopyStringsTask(reply.getJSONArray("apps")).run();
        }
        refused = answer.reasonCode == SdReason.SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER.getStatusCode();
        scheduledTask.cancel(false);
        lastAnswer = answer;
        return answer;
    }

    /** Fetches the config from the config server unless it has answered already. */
    public static void startSync() {
        if (!ready) {
            new ConfigFetchThread(SmiCore.getInstance().getContext()).run();
        }
    }

    /** Starts the engine for the stored key. */
    public static void startSync(Context context) {
        enabled = true;
        new ConfigFetchThread(context).start();
        startWorker(context);
    }

    public static void resetFlagState() {
        enabled = false;
    }

    /** Starts watching roaming and network changes, once. */
    public static synchronized void startWorker(Context context) {
        if (roamingPoller == null) {
            roamingPoller = new ScheduledPoller(context);
            roamingPoller.schedule(ROAMING_POLL_MINUTES);
        }
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            NetworkChangeReceiver.refreshNetwork(context);
            NetworkChangeReceiver.setListener(new DeviceStateHandler());
            context.getApplicationContext().registerReceiver(networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** Sets the session up again: the config is fetched anew. */
    public static void initSession() {
        ConfigFetchThread.resetState();
        ready = false;
        new ConfigFetchThread(SmiCore.getInstance().getContext()).start();
    }

    public static void resetCounters() {
        ConnectivityMonitor.getInstance().stopTimer();
    }

    public static void resetState() {
        ConfigFetchThread.resetState();
    }

    public static SmiResult createResult(int code) {
        SmiResult result = new SmiResult();
        result.setSdReason(SdReason.valueOf(code));
        return result;
    }

    public static ConnectResult fetchConnectResult() {
        ConnectResult result = new ConnectResult();
        if (VpnStatus.isConnected()) {
            result.state = ConnectResult.State.CONNECTED;
            result.status = isWifiAvailable() ? NetworkInfo.Status.WIFI
                    : SmiCore.getSdState() == SdState.SD_AVAILABLE ? NetworkInfo.Status.SPONSORED
                    : NetworkInfo.Status.NOT_SPONSORED;
        }
        return result;
    }

    public static int getResultCode(NetworkInfo.Status status) {
        switch (status) {
            case SPONSORED:
                return SdState.SD_AVAILABLE.getStatusCode();
            case WIFI:
                return SdState.WIFI.getStatusCode();
            default:
                return SdState.SD_NOT_AVAILABLE.getStatusCode();
        }
    }

    public static String describeStatus(NetworkInfo.Status status) {
        return status.name().toLowerCase();
    }

    /** Applies a result to the session and tells the app; true when the state changed or failed. */
    public static boolean releaseResources(Context context, SmiResult result, Exception error) {
        SdManager manager = SdManager.getInstance();
        boolean changed = manager.getSdState() != result.getSdState();
        manager.snapshotSdState();
        manager.setSdState(result.getSdState());
        manager.setLastResult(result);
        SmiCore.getInstance().setSdState(result.getSdState());
        manager.publishLastResult();
        return changed || error != null;
    }

    /** Applies a result; true when the session should be tried again. */
    public static boolean processResult(Context context, SmiResult result, Exception error) {
        return releaseResources(context, result, error) && result.getSdState() != SdState.SD_AVAILABLE;
    }

    /** Network type changed: the session's state is synced. */
    public static void refresh(Context context) {
        com.lordatra.smi.SmiWorker.getInstance().requestSync();
    }
}

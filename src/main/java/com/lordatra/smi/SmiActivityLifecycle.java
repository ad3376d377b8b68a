/*
 * Application-wide activity lifecycle callbacks that drive the VPN session around foreground use.
 * On resume, the code records the activity and registers the VPN log and state listeners. It then
 * either opens the VPN permission screen or, while analytics is off, starts a connection through
 * SdManager. That start happens only when Wi-Fi is not reported, no VPN is active, SD is not
 * paused and no fetch is running. Finally it arms the poll timer. Pause removes the listeners,
 * schedules a PauseTask after 200 ms and an IdleTask after 2000 ms, and may stop the VPN. The
 * static flags are shared with the listeners through the static accessors, and every accessor also
 * advances flowState and flowIndex.
 */
package com.lordatra.smi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lordatra.dexpack.SdStatusReporter;
import com.lordatra.dexpack.HttpRequestHelper;
import com.lordatra.dexpack.Mode;
import com.lordatra.dexpack.RateLimiter;
import com.lordatra.dexpack.SdkController;
import com.lordatra.smi.internal.SmiFetchThread;
import com.lordatra.smi.internal.SdManager;
import com.lordatra.smi.ui.VpnPermissionActivity;
import com.lordatra.smi.wrapper.PackHolder;
import com.lordatra.smi.wrapper.SmiVPNHandler;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.json.JSONObject;

public final class SmiActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static long xorKey;
    private static char[] keyChars;
    // flowState and flowIndex are step counters that pick the alternating branches below
    static int flowState = 1;
    /**
     * currentActivity is set on resume and nulled on pause. The listeners read it through
     * getResumedActivity to decide whether to act or notify.
     */
    static Activity currentActivity;
    static String logTag;
    /**
     * This is a one-shot request: the next resume clears it and launches VpnPermissionActivity
     * instead of attempting a connection.
     */
    public static boolean vpnPermissionRequested;
    static boolean connecting;
    static boolean reconnecting;
    static boolean resyncing;
    /**
     * retryCount counts failed attempts, which the log listener caps at 3. lastTimestamp is the
     * time the count reached 3, or 0 when no wait is active.
     */
    static int retryCount;
    static long lastTimestamp;
    /**
     * pollCount rises on every poll. A forced poll at 8 or more resets it and may send the sync
     * payload.
     */
    static int pollCount;
    /**
     * lastStatus holds the previous connected or not-connected status. VpnStateListener compares
     * each update against it before replacing it.
     */
    static ConnectionStatus lastStatus;
    static int flowIndex;
    /**
     * activityTimer and syncTask keep the pending PauseTask and IdleTask so that a resume, or the
     * next pause, can remove them.
     */
    private PauseTask activityTimer;
    private IdleTask syncTask;
    /**
     * The Handlers created here bind to the Looper of the constructing thread. This object must
     * therefore be built on a thread that has one, and all delayed tasks run there.
     */
    private Handler syncHandler = new Handler();
    private Handler activityHandler = new Handler();
    /**
     * activeCount is the number of service starts tryStartService has made since the last connect.
     * It is capped by SdManager.getSessionId and zeroed through resetActiveCount when the VPN
     * connects.
     */
    int activeCount = 0;
    private VpnStatus.LogListener logListener = new ProcessLogListener();
    private VpnStatus.StateListener stateListener = new VpnStateListener(this);
    private Handler pollHandler = new Handler();
    /**
     * The single PollTask instance lets removeCallbacks cancel the previously posted poll before a
     * new one is posted.
     */
    private final Runnable pollTask = new PollTask();

    static {
        // initKeys must run before logTag is decoded, because decodeString reads keyChars and
        // xorKey.
        initKeys();
        logTag = decodeString('\ubaab', 302, 23).intern();
        vpnPermissionRequested = false;
        connecting = false;
        reconnecting = false;
        resyncing = false;
        retryCount = 0;
        lastTimestamp = 0L;
        pollCount = 0;
        // A fresh process starts as not connected, so the first LEVEL_CONNECTED update counts as a
        // transition in VpnStateListener.
        lastStatus = ConnectionStatus.LEVEL_NOTCONNECTED;
        int step = flowState + 115;
        flowIndex = step % 128;
        int parity = step % 2;
    }

    static ConnectionStatus setLastStatus(ConnectionStatus status) {
        int state = SmiActivityLifecycle.flowState;
        int step = state + 117;
        flowIndex = step % 128;
        int parity = step % 2;
        SmiActivityLifecycle.lastStatus = status;
        int nextStep = state + 3;
        flowIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            return status;
        }
        try {
            ((SmiActivityLifecycle) null).baseHashCode();
            return status;
        } catch (Throwable e) {
            throw e;
        }
    }

    static boolean setConnecting(boolean value) {
        int state = SmiActivityLifecycle.flowState;
        int step = state + 49;
        flowIndex = step % 128;
        int parity = step % 2;
        SmiActivityLifecycle.connecting = value;
        int nextStep = state + 69;
        flowIndex = nextStep % 128;
        if (nextStep % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return value;
            } catch (Throwable e) {
                throw e;
            }
        }
        return value;
    }

    static boolean isConnecting() {
        int step = flowIndex + 123;
        flowState = step % 128;
        boolean value;
        if (step % 2 == 0) {
            value = SmiActivityLifecycle.connecting;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            value = SmiActivityLifecycle.connecting;
        }
        return value;
    }

    /**
     * VpnStateListener calls this on connect so that tryStartService gets a fresh start budget for
     * the next drop.
     */
    static int resetActiveCount(SmiActivityLifecycle owner) {
        int index = SmiActivityLifecycle.flowIndex;
        int step = index + 103;
        flowState = step % 128;
        int parity = step % 2;
        owner.activeCount = 0;
        int nextStep = index + 61;
        flowState = nextStep % 128;
        if (nextStep % 2 != 0) {
            return 0;
        }
        try {
            ((SmiActivityLifecycle) null).baseHashCode();
            return 0;
        } catch (Throwable e) {
            throw e;
        }
    }

    static Activity getResumedActivity() {
        int step = flowIndex + 93;
        int state = step % 128;
        flowState = state;
        Activity activity;
        if (step % 2 != 0) {
            activity = currentActivity;
        } else {
            activity = currentActivity;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        state += 107;
        flowIndex = state % 128;
        int parity = state % 2;
        return activity;
    }

    static boolean setResyncing(boolean value) {
        int step = flowIndex + 15;
        int state = flowState = step % 128;
        int parity = step % 2;
        resyncing = value;
        int nextStep = state + 69;
        flowIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Sets pollCount to 0 or 1 depending on the parity of flowState + 41, and returns that value.
     * With the initial flowState of 1 the step is 42, which is even, so the count becomes 0.
     */
    static int resetPollCount() {
        int step = flowState + 41;
        flowIndex = step % 128;
        int parity = step % 2;
        int result = 0;
        if (parity == 0) {
            pollCount = 0;
        } else {
            pollCount = 1;
            result = 1;
        }
        return result;
    }

    /**
     * IdleTask calls this entry point. A non-forced poll only increments pollCount and re-arms the
     * 8000 ms poll timer.
     */
    static void runPoll(SmiActivityLifecycle owner) {
        int step = flowState + 27;
        flowIndex = step % 128;
        if (step % 2 != 0) {}
        owner.pollSdState(false);
    }

    static int getRetryCount() {
        int step = flowState + 55;
        int index = flowIndex = step % 128;
        int parity = step % 2;
        int count = SmiActivityLifecycle.retryCount;
        int nextStep = index + 11;
        flowState = nextStep % 128;
        if (nextStep % 2 != 0) {
            return count;
        }
        try {
            ((SmiActivityLifecycle) null).baseHashCode();
            return count;
        } catch (Throwable e) {
            throw e;
        }
    }

    static boolean setReconnecting(boolean value) {
        int step = flowState + 119;
        flowIndex = step % 128;
        int odd = step % 2 != 0 ? 1 : 0;
        reconnecting = value;
        if (odd != 0) {
            try {
                int quotient = 98 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return value;
    }

    static String getLogTag() {
        int state = SmiActivityLifecycle.flowState;
        int step = state + 11;
        flowIndex = step % 128;
        int parity = step % 2;
        String tag = SmiActivityLifecycle.logTag;
        int nextStep = state + 95;
        flowIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            return tag;
        }
        try {
            int length = ((Object[]) null).length;
            return tag;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * This static bridge lets VpnStateListener call the instance method tryStartService on its
     * owner.
     */
    static boolean startServiceFor(SmiActivityLifecycle owner) {
        int step = flowIndex + 77;
        flowState = step % 128;
        int odd = step % 2 == 0 ? 0 : 1;
        boolean started = owner.tryStartService();
        if (odd != 1) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        int nextStep = flowIndex + 93;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return started;
    }

    static ConnectionStatus getLastStatus() {
        int index = SmiActivityLifecycle.flowIndex;
        int step = index + 83;
        flowState = step % 128;
        int parity = step % 2;
        ConnectionStatus status = SmiActivityLifecycle.lastStatus;
        int nextStep = index + 73;
        flowState = nextStep % 128;
        if (nextStep % 2 != 0) {
            return status;
        }
        try {
            int quotient = 58 / 0;
            return status;
        } catch (Throwable e) {
            throw e;
        }
    }

    static boolean isResyncing() {
        int step = flowState + 21;
        flowIndex = step % 128;
        boolean value;
        if (step % 2 != 0) {
            value = resyncing;
            try {
                ((SmiActivityLifecycle) null).baseHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            value = resyncing;
        }
        int nextStep = flowIndex + 91;
        flowState = nextStep % 128;
        int parity = nextStep % 2;
        return value;
    }

    static boolean isReconnecting() {
        int index = SmiActivityLifecycle.flowIndex;
        int step = index + 71;
        flowState = step % 128;
        int parity = step % 2;
        boolean value = reconnecting;
        int nextStep = index + 27;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Acts only while lastStatus is LEVEL_NOTCONNECTED and Wi-Fi is not reported. If SdManager
     * last notified SD_AVAILABLE and an activity is shown, it shows the SD_NOT_AVAILABLE code in
     * the display mode mapped from the messaging type.
     */
    public static void refreshSdState() {
        int step = flowIndex + 5;
        flowState = step % 128;
        int parity = step % 2;
        int zero = 0;
        if (parity == 0) {
            ConnectionStatus status = SmiActivityLifecycle.lastStatus;
            ConnectionStatus notConnected = ConnectionStatus.LEVEL_NOTCONNECTED;
            int isNotConnected;
            try {
                int quotient = 0 / 0;
                isNotConnected = status == notConnected ? 1 : 0;
            } catch (Throwable e) {
                throw e;
            }
            if (isNotConnected == 0) {
                return;
            }
        } else if (SmiActivityLifecycle.lastStatus != ConnectionStatus.LEVEL_NOTCONNECTED) {
            return;
        }
        // In the labelled block, both a false Wi-Fi result and an exception fall through to the
        // notification below. Only a confirmed true result returns early.
        wifiCheck: {
            try {
                if (!SdkController.isWifiAvailable()) {
                    break wifiCheck;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break wifiCheck;
            }
            int exitStep = flowIndex + 87;
            flowState = exitStep % 128;
            int exitParity = exitStep % 2;
            return;
        }
        SdManager sdManager = SdManager.getInstance();
        if (sdManager.getLastNotifiedState() == SdState.SD_AVAILABLE) {
            int availableStep = flowState + 115;
            flowIndex = availableStep % 128;
            int availableParity = availableStep % 2;
            decodeString('\0', 0, 19).intern();
            Activity activity = currentActivity;
            if (activity != null) {
                int notifyStep = flowIndex + 61;
                flowState = notifyStep % 128;
                if ((notifyStep % 2 == 0 ? 1 : zero) != 1) {
                    RateLimiter.showMessage(activity, SdManager.toNotificationMode(sdManager.getMessagingType()),
                            SdState.SD_NOT_AVAILABLE.getStatusCode());
                } else {
                    RateLimiter.showMessage(activity, SdManager.toNotificationMode(sdManager.getMessagingType()),
                            SdState.SD_NOT_AVAILABLE.getStatusCode());
                    try {
                        ((SmiActivityLifecycle) null).baseHashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                int doneStep = flowState + 13;
                flowIndex = doneStep % 128;
                int doneParity = doneStep % 2;
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        int step = flowState + 13;
        flowIndex = step % 128;
        int parity = step % 2;
        // Clearing currentActivity first makes the listeners and getResumedActivity see that no
        // activity is in the foreground.
        currentActivity = null;
        // The listeners are removed on pause and added again on resume, so they receive VPN events
        // only between those two callbacks.
        VpnStatus.removeStateListener(stateListener);
        VpnStatus.removeLogListener(logListener);
        // The old PauseTask is cancelled before a new one is posted, so rapid pauses leave a
        // single one pending.
        PauseTask previousTimer = activityTimer;
        if (previousTimer != null) {
            activityHandler.removeCallbacks(previousTimer);
            int removedStep = flowState + 17;
            flowIndex = removedStep % 128;
            int removedParity = removedStep % 2;
        }
        PauseTask timer = activityTimer = new PauseTask(activity);
        // The 200 ms delay lets a following resume remove the PauseTask, so moving between this
        // app's activities does not call handleLaunch with sdDebug false.
        activityHandler.postDelayed(timer, 200L);
        IdleTask previousSync = this.syncTask;
        if (previousSync != null) {
            syncHandler.removeCallbacks(previousSync);
        }
        IdleTask sync = this.syncTask = new IdleTask();
        // After 2000 ms paused, IdleTask turns analytics off and polls. A resume within that
        // window removes it.
        syncHandler.postDelayed(sync, 2000L);
        // && binds tighter than ||, so the VPN stops either on API levels 14 to 21 or, on any
        // level, when isForegroundOnly is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                || SdkController.isForegroundOnly()) {
            SdManager.getInstance().stopVpn(true);
        }
        // stopRequested is cleared on every pause, so the next resume is allowed to start a
        // connection again.
        SdManager.stopRequested = false;
        int endStep = flowIndex + 115;
        flowState = endStep % 128;
        int endParity = endStep % 2;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
        VpnStatus.addStateListener(stateListener);
        VpnStatus.addLogListener(logListener);
        resume: {
            // The flag is cleared before starting the permission activity, so that activity's own
            // resume does not launch it a second time.
            if (vpnPermissionRequested) {
                vpnPermissionRequested = false;
                Intent intent = new Intent(activity, VpnPermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } else if (!SmiCore.getInstance().isAnalyticsEnabled()) {
                // When more than 600000 ms have elapsed since lastTimestamp was stamped, the retry
                // count and timestamp reset, reopening the three-retry budget.
                if (lastTimestamp > 0L) {
                    int step = flowIndex + 125;
                    flowState = step % 128;
                    if (step % 2 == 0 ? System.currentTimeMillis() / lastTimestamp > 600000L
                            : System.currentTimeMillis() - lastTimestamp > 600000L) {
                        retryCount = 0;
                        lastTimestamp = 0L;
                    }
                }
                if (!SdManager.stopRequested) {
                    int step = flowState + 75;
                    flowIndex = step % 128;
                    int parity = step % 2;
                    decodeString('\0', 19, 14).intern();
                    // If Wi-Fi is reported, the rest of the connection block is skipped. An
                    // exception from the check is printed and treated as no Wi-Fi.
                    try {
                        if (SdkController.isWifiAvailable()) {
                            decodeString('\0', 33, 23).intern();
                            break resume;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A connection starts only when no VPN is active, SD is not paused and
                    // SmiFetchThread is not fetching. Every other case only logs.
                    if (!VpnStatus.isVPNActive()) {
                        SdManager sdManager = SdManager.getInstance();
                        if (!sdManager.isSdPaused()) {
                            Log.i(logTag, decodeString('\0', 56, 44).intern());
                            if (!SmiFetchThread.fetching) {
                                int startStep = flowState + 119;
                                flowIndex = startStep % 128;
                                if (startStep % 2 != 0) {}
                                sdManager.startConnection(false);
                            } else {
                                Log.i(logTag, decodeString('\u1a9f', 100, 33).intern());
                                int fetchStep = flowState + 3;
                                flowIndex = fetchStep % 128;
                                int fetchParity = fetchStep % 2;
                            }
                        } else {
                            Log.i(logTag, decodeString('\0', 133, 40).intern());
                        }
                    } else {
                        decodeString('\0', 173, 30).intern();
                    }
                }
            }
        }
        // handleLaunch runs with sdDebug true on every resume. PauseTask calls it with false once
        // the app has stayed paused for 200 ms.
        SmiCore.getInstance().sdDebug = true;
        SmiCore.getInstance().handleLaunch(activity);
        // Both pending tasks are cancelled so that a quick return keeps analytics on and skips the
        // paused call.
        IdleTask sync = this.syncTask;
        if (sync != null) {
            syncHandler.removeCallbacks(sync);
        }
        PauseTask timer = activityTimer;
        if (timer != null) {
            activityHandler.removeCallbacks(timer);
        }
        SdStatusReporter.setContext(activity);
        // The first resume after analytics was off turns it back on and forces a poll, which
        // counts toward the payload send at eight polls.
        if (!SmiCore.getInstance().isAnalyticsEnabled()) {
            SmiCore.getInstance().setAnalyticsEnabled(true);
            pollSdState(true);
        }
    }

    public static Activity getCurrentActivity() {
        int step = flowState + 55;
        flowIndex = step % 128;
        Activity activity;
        if (step % 2 == 0) {
            activity = currentActivity;
        } else {
            activity = currentActivity;
            try {
                int quotient = 15 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return activity;
    }

    /**
     * Returns true only after it starts the VPN service. It returns false when
     * isVpnPermissionGranted is true, when activeCount has reached getSessionId, when PackHolder
     * has no pack, or when Wi-Fi is reported. Each start increments activeCount; for example, with
     * a session limit of 2, the third call after a connect returns false.
     */
    final boolean tryStartService() {
        int step = flowState + 57;
        flowIndex = step % 128;
        int branch = step % 2 != 0 ? 65 : 25;
        boolean started = true;
        SdManager sdManager;
        if (branch != 65) {
            sdManager = SdManager.getInstance();
            if (sdManager.isVpnPermissionGranted()) {
                return false;
            }
        } else {
            sdManager = SdManager.getInstance();
            if (sdManager.isVpnPermissionGranted()) {
                return false;
            }
        }
        int checkStep = flowState + 39;
        flowIndex = checkStep % 128;
        int checkParity = checkStep % 2;
        if (activeCount < sdManager.getSessionId()
                && PackHolder.getInstance().getPack() != null) {
            try {
                // Here an exception from the Wi-Fi check is printed and the method returns false.
                // Elsewhere in this class the same exception is treated as no Wi-Fi.
                if (!SdkController.isWifiAvailable()) {
                    activeCount++;
                    decodeString('\0', 203, 17).intern();
                    Intent startIntent = SmiVPNHandler.getStartIntent(currentActivity);
                    SmiVPNHandler.startSmiService(currentActivity, startIntent);
                    return started;
                }
                decodeString('\u4e4b', 220, 32).intern();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Re-arms the poll timer; a forced poll after eight polls sends the sync payload once instead.
    private void pollSdState(boolean force) {
        int step = flowIndex + 53;
        flowState = step % 128;
        poll: {
            if (step % 2 != 0) {
                // pollCount rises on every poll. A non-forced poll always goes on to reschedule
                // the timer.
                pollCount++;
                decodeString('\0', 252, 17).intern();
                decodeString('\ubef0', 269, 21).intern();
                SmiCore.getInstance();
                if (!force) {
                    break poll;
                }
            } else {
                pollCount++;
                decodeString('\0', 10296, 86).intern();
                decodeString('\ubef0', 3334, 38).intern();
                SmiCore.getInstance();
                if (!force) {
                    break poll;
                }
            }
            // At 8 or more polls the count resets to 0. This forced poll then returns without
            // re-arming the timer, whether or not it sends.
            if (pollCount >= 8) {
                pollCount = 0;
                SmiCore tracker = SmiCore.getInstance();
                if (!tracker.payloadSent) {
                    int sendStep = flowIndex + 33;
                    flowState = sendStep % 128;
                    send: {
                        JSONObject object;
                        Mode type;
                        Exception error;
                        if (sendStep % 2 != 0) {
                            tracker.payloadSent = true;
                            SmiCore.showDialog();
                            object = SmiCore.buildPayload();
                            try {
                                type = Mode.SYNC;
                            } catch (Exception caught) {
                                error = caught;
                                break send;
                            }
                        } else {
                            tracker.payloadSent = false;
                            SmiCore.showDialog();
                            object = SmiCore.buildPayload();
                            try {
                                type = Mode.SYNC;
                            } catch (Exception caught) {
                                error = caught;
                                break send;
                            }
                        }
                        try {
                            // A SYNC request is built and the payload sent. Any exception skips
                            // the return and falls through to the decode below.
                            HttpRequestHelper.send(HttpRequestHelper.createRequest(type), object);
                            return;
                        } catch (Exception caught) {
                            error = caught;
                        }
                    }
                    decodeString('\u80be', 290, 12).intern();
                }
                return;
            }
        }
        // removeCallbacks followed by postDelayed keeps one PollTask pending, firing 8000 ms after
        // the latest poll, so overlapping polls do not stack timers.
        Handler handler = this.pollHandler;
        if (handler != null) {
            int scheduleStep = flowIndex + 105;
            flowState = scheduleStep % 128;
            if (scheduleStep % 2 == 0) {
                handler.removeCallbacks(pollTask);
                this.pollHandler.postDelayed(pollTask, 8000L);
                try {
                    ((SmiActivityLifecycle) null).baseHashCode();
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                handler.removeCallbacks(pollTask);
                this.pollHandler.postDelayed(pollTask, 8000L);
            }
        }
    }

    /**
     * On the increment path, only the step to exactly 3 stamps lastTimestamp. That stamp starts
     * the 600000 ms wait checked in onActivityResumed, and later increments leave it unchanged.
     */
    static void countRetry() {
        int step = flowState + 11;
        flowIndex = step % 128;
        if (step % 2 != 0 ? (retryCount %= 0) == 2 : ++retryCount == 3) {
            lastTimestamp = System.currentTimeMillis();
            int nextStep = flowIndex + 119;
            flowState = nextStep % 128;
            int parity = nextStep % 2;
        }
    }

    /**
     * VpnStateListener calls this on connect. Clearing lastTimestamp removes any pending 600000 ms
     * wait.
     */
    static void resetRetries() {
        int step = flowState + 37;
        int index = step % 128;
        flowIndex = index;
        if (step % 2 != 0) {
            retryCount = 1;
        } else {
            retryCount = 0;
        }
        lastTimestamp = 0L;
        index += 119;
        flowState = index % 128;
        int parity = index % 2;
    }

    // Decodes a string from the key table.
    private static String decodeString(char key, int offset, int length) {
        int step = flowIndex + 15;
        int state = flowState = step % 128;
        int parity = step % 2;
        char[] chars = new char[length];
        int index = 0;
        int loopStep = state + 121;
        flowIndex = loopStep % 128;
        while (true) {
            int loopParity = loopStep % 2;
            if (index >= length) {
                return new String(chars);
            }
            // Each character is keyChars[offset + i] XOR (i * xorKey) XOR key, truncated to 16
            // bits. offset + length must stay within keyChars.
            chars[index] = (char) (int) (keyChars[offset + index] ^ index * xorKey ^ key);
            index++;
            loopStep = flowIndex + 11;
            flowState = loopStep % 128;
        }
    }

    static void initKeys() {
        xorKey = 6601341972017682882L;
        keyChars = new char[]{};
    }

    /**
     * The created, destroyed, save-instance-state, started and stopped callbacks do no lifecycle
     * work beyond advancing the counters.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        int step = flowIndex + 5;
        flowState = step % 128;
        if (step % 2 == 0) {
            try {
                int quotient = 91 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        int step = flowState + 81;
        flowIndex = step % 128;
        int parity = step % 2;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        int step = flowState + 101;
        flowIndex = step % 128;
        if (step % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        int step = flowState + 99;
        flowIndex = step % 128;
        if (step % 2 != 0) {
            try {
                int quotient = 41 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int step = flowState + 65;
        flowIndex = step % 128;
        int parity = step % 2;
    }

    /**
     * Posted 200 ms after a pause, this task calls handleLaunch with sdDebug false for the paused
     * activity. It holds that activity until it runs or is removed.
     */
    final class PauseTask implements Runnable {
        private Activity activity;

        public PauseTask(Activity act) {
            this.activity = act;
        }

        @Override
        public final void run() {
            SmiCore.getInstance().sdDebug = false;
            SmiCore.getInstance().handleLaunch(activity);
        }
    }

    /**
     * Posted 2000 ms after a pause, this task turns analytics off, so the next resume runs the
     * connection logic again. It then performs a non-forced poll.
     */
    final class IdleTask implements Runnable {
        private SmiActivityLifecycle owner = SmiActivityLifecycle.this;

        public IdleTask() {
        }

        @Override
        public final void run() {
            SmiCore.getInstance().setAnalyticsEnabled(false);
            SmiActivityLifecycle.runPoll(owner);
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}

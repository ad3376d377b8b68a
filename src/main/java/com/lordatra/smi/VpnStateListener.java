/*
 * An OpenVPN state listener that maps ConnectionStatus transitions onto SD availability, which
 * SdManager holds and RateLimiter shows. Each update is compared with
 * SmiActivityLifecycle.lastStatus. A move into LEVEL_CONNECTED marks SD available, resets retries
 * and start attempts, and notifies according to the messaging type. A drop to LEVEL_NOTCONNECTED
 * tries a new service start through the owner and reports SD not available when that fails. A
 * repeated LEVEL_NOTCONNECTED may retry or report a reason. Connected and not-connected updates
 * then set AnalyticsCollector activity and become the new lastStatus, so every comparison sees the
 * previous such update.
 */
package com.lordatra.smi;

import android.util.Log;

import com.lordatra.dexpack.RateLimiter;
import com.lordatra.dexpack.SdkController;
import com.lordatra.smi.banalytics.AnalyticsCollector;
import com.lordatra.smi.internal.MessagingType;
import com.lordatra.smi.internal.SdManager;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

final class VpnStateListener implements VpnStatus.StateListener {
    private static int decodeIndex;
    private static int decodeOffset = 1;
    private static long decodeKey = -967742365436608565L;
    private static char[] decodeTable = {};
    /**
     * The owner supplies activeCount and tryStartService, which bound the restart attempts made
     * from this listener.
     */
    private SmiActivityLifecycle owner;

    VpnStateListener(SmiActivityLifecycle outer) {
        this.owner = outer;
    }

    @Override
    public final void updateState(String state, String logMessage, int localizedResId, ConnectionStatus status) {
        SmiActivityLifecycle.getLogTag();
        decodeString(0, '\0', 22).intern();
        SmiActivityLifecycle.getLastStatus();
        // Each update is logged with its status, state name and message between decoded labels.
        Log.i(SmiActivityLifecycle.getLogTag(),
                new StringBuilder().append(decodeString(22, '\u5d94', 19).intern()).append(status)
                .append(decodeString(41, '\0', 9).intern()).append(state)
                .append(decodeString(50, '\u726b', 14).intern()).append(logMessage).toString());
        SdManager sdManager = SdManager.getInstance();
        // wasNotConnected is 1 for any previous status other than LEVEL_CONNECTED, but lastStatus
        // only ever holds connected or not-connected values.
        int wasNotConnected = SmiActivityLifecycle.getLastStatus() != ConnectionStatus.LEVEL_CONNECTED ? 1 : 0;
        // noActivityCode and notConnectedCode are the false values of the int tests below, which
        // compare against 33 and 36. For example, a shown activity yields 33 and takes the branch,
        // while no activity yields 64.
        int noActivityCode = 64;
        int notConnectedCode = 33;
        // Breaking out of handled skips to the restart check and status bookkeeping. Breaking out
        // of notConnecting moves on to the disconnect checks.
        handled: {
            notConnecting: {
                if (wasNotConnected == 1) {
                    int step = decodeOffset + 23;
                    decodeIndex = step % 128;
                    if (step % 2 != 0) {
                        ConnectionStatus connected = ConnectionStatus.LEVEL_CONNECTED;
                        int nowConnected = status == connected ? 1 : 0;
                        if (nowConnected != 1) {
                            break notConnecting;
                        }
                    } else if (status != ConnectionStatus.LEVEL_CONNECTED) {
                        break notConnecting;
                    }
                    int connectStep = decodeIndex + 93;
                    decodeOffset = connectStep % 128;
                    notify: {
                        if (connectStep % 2 == 0) {
                            // On connect, the SD state is snapshotted, set to SD_AVAILABLE and
                            // resumed. Retries and start attempts are then reset, so a later drop
                            // gets a fresh budget.
                            sdManager.snapshotSdState();
                            sdManager.setSdState(SdState.SD_AVAILABLE);
                            sdManager.resumeSd();
                            SmiActivityLifecycle.resetRetries();
                            SmiActivityLifecycle.resetActiveCount(owner);
                            SdState lastNotified = sdManager.getLastNotifiedState();
                            SdState available = SdState.SD_AVAILABLE;
                            // If the last notified state was already SD_AVAILABLE, only a
                            // NOTIFICATION is shown. Otherwise the messaging type picks BOTH,
                            // POPUP or NOTIFICATION. Any other type, or no resumed activity, shows
                            // nothing.
                            if (lastNotified != available) {
                                break notify;
                            }
                        } else {
                            sdManager.snapshotSdState();
                            sdManager.setSdState(SdState.SD_AVAILABLE);
                            sdManager.resumeSd();
                            SmiActivityLifecycle.resetRetries();
                            SmiActivityLifecycle.resetActiveCount(owner);
                            if (sdManager.getLastNotifiedState() != SdState.SD_AVAILABLE) {
                                break notify;
                            }
                        }
                        SmiActivityLifecycle.getLogTag();
                        decodeString(64, '\0', 35).intern();
                        if (SmiActivityLifecycle.getResumedActivity() != null) {
                            RateLimiter.showMessage(SmiActivityLifecycle.getResumedActivity(), RateLimiter.DisplayMode.NOTIFICATION,
                                    SdState.SD_AVAILABLE.getStatusCode());
                        }
                        break handled;
                    }
                    if (sdManager.getMessagingType() == MessagingType.BOTH) {
                        if (SmiActivityLifecycle.getResumedActivity() != null) {
                            RateLimiter.showMessage(SmiActivityLifecycle.getResumedActivity(), RateLimiter.DisplayMode.BOTH,
                                    SdState.SD_AVAILABLE.getStatusCode());
                        }
                        break handled;
                    }
                    if (sdManager.getMessagingType() == MessagingType.POPUP) {
                        if (SmiActivityLifecycle.getResumedActivity() != null) {
                            int popupStep = decodeOffset + 17;
                            decodeIndex = popupStep % 128;
                            if (popupStep % 2 != 0) {
                                RateLimiter.showMessage(SmiActivityLifecycle.getResumedActivity(), RateLimiter.DisplayMode.POPUP,
                                        SdState.SD_AVAILABLE.getStatusCode());
                                break handled;
                            }
                            RateLimiter.showMessage(SmiActivityLifecycle.getResumedActivity(), RateLimiter.DisplayMode.POPUP,
                                    SdState.SD_AVAILABLE.getStatusCode());
                        }
                        break handled;
                    }
                    if (sdManager.getMessagingType() == MessagingType.NOTIFICATION
                            && SmiActivityLifecycle.getResumedActivity() != null) {
                        RateLimiter.showMessage(SmiActivityLifecycle.getResumedActivity(), RateLimiter.DisplayMode.NOTIFICATION,
                                SdState.SD_AVAILABLE.getStatusCode());
                    }
                    break handled;
                }
            }
            // This branch handles a drop from a connected-side status to LEVEL_NOTCONNECTED.
            // Reported Wi-Fi or the reconnect-after-stop flag ends the handling with no restart.
            if (SmiActivityLifecycle.getLastStatus() != ConnectionStatus.LEVEL_NOTCONNECTED
                    && status == ConnectionStatus.LEVEL_NOTCONNECTED) {
                try {
                    if (SdkController.isWifiAvailable()) {
                        break handled;
                    }
                    if (sdManager.getReconnectAfterStopFlag()) {
                        SmiActivityLifecycle.getLogTag();
                        decodeString(99, '\uc768', 34).intern();
                        break handled;
                    }
                    // A false result means no service was started, because of permission, the
                    // start limit, a missing pack or Wi-Fi. SD is then marked not available and
                    // the user is told according to the messaging type.
                    if (!SmiActivityLifecycle.startServiceFor(owner)) {
                        SmiActivityLifecycle.getLogTag();
                        decodeString(133, '\0', 17).intern();
                        SmiActivityLifecycle.getLogTag();
                        decodeString(150, '\0', 16).intern();
                        sdManager.snapshotSdState();
                        sdManager.setSdState(SdState.SD_NOT_AVAILABLE);
                        if (sdManager.getMessagingType() == MessagingType.BOTH) {
                            if (SmiActivityLifecycle.getResumedActivity() != null) {
                                RateLimiter.showMessage(SmiActivityLifecycle.getResumedActivity(), RateLimiter.DisplayMode.BOTH,
                                        SdState.SD_NOT_AVAILABLE.getStatusCode());
                            }
                            break handled;
                        }
                        if (sdManager.getMessagingType() == MessagingType.POPUP) {
                            if (SmiActivityLifecycle.getResumedActivity() != null) {
                                RateLimiter.showMessage(SmiActivityLifecycle.getResumedActivity(), RateLimiter.DisplayMode.POPUP,
                                        SdState.SD_NOT_AVAILABLE.getStatusCode());
                            }
                            break handled;
                        }
                        if (sdManager.getMessagingType() == MessagingType.NOTIFICATION
                                && SmiActivityLifecycle.getResumedActivity() != null) {
                            RateLimiter.showMessage(SmiActivityLifecycle.getResumedActivity(), RateLimiter.DisplayMode.NOTIFICATION,
                                    SdState.SD_NOT_AVAILABLE.getStatusCode());
                        }
                        break handled;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break handled;
                }
                int startedStep = decodeOffset + 121;
                decodeIndex = startedStep % 128;
                int startedParity = startedStep % 2;
                // After a successful start this returns before setLastStatus. lastStatus therefore
                // keeps its earlier value, and the next LEVEL_NOTCONNECTED is treated as a drop
                // again, using up one more start each time until tryStartService refuses.
                return;
            }
            // This branch handles a repeated not-connected update. If SD was not last notified as
            // available, only the state is set to SD_NOT_AVAILABLE.
            if (SmiActivityLifecycle.getLastStatus() == ConnectionStatus.LEVEL_NOTCONNECTED
                    && status == ConnectionStatus.LEVEL_NOTCONNECTED) {
                int step = decodeIndex + 121;
                decodeOffset = step % 128;
                if (step % 2 == 0) {
                    sdManager.snapshotSdState();
                    SdState lastNotified = sdManager.getLastNotifiedState();
                    SdState available = SdState.SD_AVAILABLE;
                    int wasAvailable = lastNotified == available ? 1 : 0;
                    if (wasAvailable == 0) {
                        sdManager.setSdState(SdState.SD_NOT_AVAILABLE);
                        break handled;
                    }
                } else {
                    sdManager.snapshotSdState();
                    if (sdManager.getLastNotifiedState() != SdState.SD_AVAILABLE) {
                        sdManager.setSdState(SdState.SD_NOT_AVAILABLE);
                        break handled;
                    }
                }
                // With an activity shown, a service start is tried first. A successful start
                // returns without updating lastStatus.
                if ((SmiActivityLifecycle.getResumedActivity() != null ? 33 : noActivityCode) == 33) {
                    if (SmiActivityLifecycle.startServiceFor(owner)) {
                        return;
                    }
                    // When a start fails and reconnect is not suppressed, SD is marked not
                    // available and BOTH is shown. A reason is reported: token expired when
                    // shouldSync is false, or a failed connection attempt when sync is due and
                    // Wi-Fi is not reported.
                    if (!SdkController.isReconnectSuppressed()) {
                        int reportStep = decodeOffset + 125;
                        decodeIndex = reportStep % 128;
                        int reportParity = reportStep % 2;
                        SmiActivityLifecycle.getLogTag();
                        decodeString(166, '\0', 17).intern();
                        sdManager.setSdState(SdState.SD_NOT_AVAILABLE);
                        RateLimiter.showMessage(SmiActivityLifecycle.getResumedActivity(), RateLimiter.DisplayMode.BOTH,
                                SdState.SD_NOT_AVAILABLE.getStatusCode());
                        try {
                            if (!SdkController.shouldSync()) {
                                sdManager.reportUnavailable(SdReason.SD_NOT_AVAILABLE_TOKEN_EXPIRED);
                            } else if (!SdkController.isWifiAvailable()) {
                                sdManager.reportUnavailable(SdReason.SD_NOT_AVAILABLE_ON_VPN_CONN_ATTEMPT_FAILED);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // This runs after the handled block and still sees the old lastStatus. A
        // connected-to-not-connected drop with SD still available restarts the connection unless
        // reconnect is suppressed.
        if (SmiActivityLifecycle.getLastStatus() == ConnectionStatus.LEVEL_CONNECTED
                && status == ConnectionStatus.LEVEL_NOTCONNECTED && sdManager.getSdState() == SdState.SD_AVAILABLE) {
            SmiActivityLifecycle.getLogTag();
            decodeString(183, '\u85d9', 7).intern();
            if (!SdkController.isReconnectSuppressed()) {
                sdManager.startConnection(false);
            }
        }
        // Only connected and not-connected updates reach this block. Intermediate statuses leave
        // the analytics state and lastStatus unchanged.
        if ((status == ConnectionStatus.LEVEL_CONNECTED ? 36 : notConnectedCode) == 36
                || status == ConnectionStatus.LEVEL_NOTCONNECTED) {
            if (ConnectionStatus.LEVEL_CONNECTED != status) {
                AnalyticsCollector.getInstance().setActive(false);
            } else {
                AnalyticsCollector.getInstance().setActive(true);
            }
            if (ConnectionStatus.LEVEL_CONNECTED == status) {
                SmiCore.getInstance().setSdState(SdState.SD_AVAILABLE);
            }
            // Storing the status here is what makes the next update's transition checks compare
            // against it.
            SmiActivityLifecycle.setLastStatus(status);
            sdManager.clearStopIssued();
            Log.i(SmiVpnSdk.TAG, new StringBuilder().append(decodeString(190, '\0', 12).intern()).append(status).toString());
        }
    }

    // Decodes a string from the decode table.
    private static String decodeString(int offset, char key, int length) {
        // Same XOR scheme as the other decoders: decodeTable[offset + i] XOR (i * decodeKey) XOR
        // key, truncated to 16 bits. offset + length must stay within decodeTable.
        int step = decodeIndex + 75;
        int state = step % 128;
        decodeOffset = state;
        if (step % 2 == 0) {}
        char[] chars = new char[length];
        state += 61;
        decodeIndex = state % 128;
        int parity = state % 2;
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (decodeTable[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

    @Override
    public final void setConnectedVPN(String uuid) {
        int step = decodeIndex + 65;
        decodeOffset = step % 128;
        int parity = step % 2;
    }
}

/*
 * A VPN log listener that reacts to OpenVPN log lines only while an activity is resumed, changing
 * the shared flags in SmiActivityLifecycle and the SdManager singleton. Each message is rendered
 * against the resumed activity and checked with contains against three decoded markers, tested in
 * order. The first marker stops the VPN and counts a retry when sync is not due. The second spawns
 * one StatusRefreshTask per pending resync. The third starts one InternalStartTask while no
 * reconnect is pending. Nothing is acted on once the retry count reaches 3. decodeString XORs each
 * seed character with its index times seedKey and with the key character.
 */
package com.lordatra.smi;

import com.lordatra.dexpack.SdkController;
import com.lordatra.smi.internal.SdManager;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

final class ProcessLogListener implements VpnStatus.LogListener {
    private static int decodeIndex;
    private static int varCount = 1;
    private static long seedKey = 2872528685365342293L;
    private static char[] seedChars = {};

    @Override
    public final void newLog(LogItem item) {
        // getResumedActivity returns null between onActivityPaused and the next onActivityResumed,
        // so log lines arriving while nothing is in the foreground are ignored.
        if (SmiActivityLifecycle.getResumedActivity() != null) {
            // message stays empty when getString throws, so the contains checks below still run on
            // a non-null string.
            String message = "";
            try {
                message = item.getString(SmiActivityLifecycle.getResumedActivity());
                SmiActivityLifecycle.getLogTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cap is three retries. countRetry stamps lastTimestamp when the count reaches 3,
            // and onActivityResumed can clear the count again after 600000 ms.
            if (SmiActivityLifecycle.getRetryCount() < 3) {
                if (message.contains(decodeString('\u0fd1', 0, 3).intern())) {
                    // resyncing is set before the connecting guard. When another handler already
                    // holds connecting, this call leaves only resyncing set and returns without
                    // touching the VPN.
                    SmiActivityLifecycle.setResyncing(true);
                    if (!SmiActivityLifecycle.isConnecting()) {
                        SmiActivityLifecycle.setConnecting(true);
                        SdManager.getInstance();
                        SdManager.logDebug(decodeString('\ucf8f', 3, 12).intern());
                        // When shouldSync is false, the VPN is stopped, resyncing is cleared and a
                        // retry is counted. Otherwise the connection is left running and resyncing
                        // stays set for the second marker to consume.
                        if (!SdkController.shouldSync()) {
                            SmiActivityLifecycle.getLogTag();
                            decodeString('\0', 15, 27).intern();
                            SdManager.getInstance();
                            SdManager.logDebug(decodeString('\u0e9b', 42, 22).intern());
                            SdManager.getInstance().stopVpn(true);
                            SmiActivityLifecycle.setResyncing(false);
                            SmiActivityLifecycle.countRetry();
                        } else {
                            SmiActivityLifecycle.getLogTag();
                            decodeString('\u07da', 64, 37).intern();
                        }
                        // connecting is released on both branches, so the next first-marker line
                        // can enter again.
                        SmiActivityLifecycle.setConnecting(false);
                        return;
                    }
                } else {
                    if (message.contains(decodeString('\0', 101, 27).intern())) {
                        int step = varCount + 89;
                        decodeIndex = step % 128;
                        if (step % 2 != 0) {
                            SmiActivityLifecycle.getLogTag();
                            decodeString('\ufcb7', 1177, 29).intern();
                            // With no resync pending, the second marker is ignored. Writing false
                            // there leaves resyncing as it already was.
                            if (!SmiActivityLifecycle.isResyncing()) {
                                SmiActivityLifecycle.setResyncing(false);
                                return;
                            }
                        } else {
                            SmiActivityLifecycle.getLogTag();
                            decodeString('\ufcb7', 128, 29).intern();
                            if (!SmiActivityLifecycle.isResyncing()) {
                                SmiActivityLifecycle.setResyncing(false);
                                return;
                            }
                        }
                        SmiActivityLifecycle.getLogTag();
                        decodeString('\0', 157, 30).intern();
                        // reconnecting stays true until StatusRefreshTask clears it after stopping
                        // the VPN, so repeated markers start only one refresh thread at a time.
                        if (!SmiActivityLifecycle.isReconnecting()) {
                            SmiActivityLifecycle.setReconnecting(true);
                            new Thread(new StatusRefreshTask()).start();
                            int startedStep = decodeIndex + 69;
                            varCount = startedStep % 128;
                            int startedParity = startedStep % 2;
                        }
                        // resyncing is consumed here whether or not a refresh thread was started.
                        SmiActivityLifecycle.setResyncing(false);
                        return;
                    }
                    if (message.contains(decodeString('\uf4b7', 187, 30).intern())) {
                        int step = decodeIndex + 109;
                        varCount = step % 128;
                        int parity = step % 2;
                        SmiActivityLifecycle.getLogTag();
                        decodeString('\0', 217, 30).intern();
                        // reconnectPending is set before the InternalStartTask thread starts, so
                        // later third-marker lines do nothing. This listener never clears the
                        // flag.
                        if (!SdManager.reconnectPending) {
                            // This is the same stop-and-count path as the first marker: the VPN is
                            // stopped and a retry is counted instead of launching a session.
                            if (!SdkController.shouldSync()) {
                                int syncStep = decodeIndex + 111;
                                varCount = syncStep % 128;
                                int syncParity = syncStep % 2;
                                SmiActivityLifecycle.getLogTag();
                                decodeString('\0', 15, 27).intern();
                                SdManager.getInstance();
                                SdManager.logDebug(decodeString('\u0e9b', 42, 22).intern());
                                SdManager.getInstance().stopVpn(true);
                                SmiActivityLifecycle.countRetry();
                                return;
                            }
                            SmiActivityLifecycle.getLogTag();
                            decodeString('\u26df', 247, 38).intern();
                            SdManager.reconnectPending = true;
                            new Thread(new InternalStartTask()).start();
                            return;
                        }
                    }
                }
            } else {
                SmiActivityLifecycle.getLogTag();
                decodeString('\0', 285, 28).intern();
            }
        }
    }

    // Decodes a string from the seed table.
    private static String decodeString(char key, int offset, int length) {
        // Each output character is seedChars[offset + i] XOR (i * seedKey) XOR key. The value is
        // computed as a long and then truncated to 16 bits. At i = 0 the seedKey term is zero, so
        // the first character is just the seed character XOR key. offset + length must stay within
        // seedChars.
        int step = decodeIndex + 115;
        varCount = step % 128;
        int parity = step % 2;
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            chars[index] = (char) (int) (seedChars[offset + index] ^ index * seedKey ^ key);
            index++;
            int loopStep = decodeIndex + 115;
            varCount = loopStep % 128;
            int loopParity = loopStep % 2;
        }
        return new String(chars);
    }
}

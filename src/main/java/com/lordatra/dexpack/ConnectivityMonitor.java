/*
 * Tracks VPN connection health as one shared instance that getInstance registers as a VpnStatus
 * state listener. updateState logs each change of status. On CONNECTED it starts a Timer running
 * VpnCheckTask, if health checks are enabled and no timer exists yet. On NOTCONNECTED it stops
 * that timer. probeConnection makes one timed HTTP request and rates the result as GOOD, SLOW or
 * UNKNOWN. setState holds back a change of level until two results in a row differ from it.
 * getState reports the held level only while the timer exists.
 */
package com.lordatra.dexpack;

import android.util.Log;

import com.lordatra.smi.internal.StatusLog;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

public final class ConnectivityMonitor implements VpnStatus.StateListener {
    /**
     * Created once by getInstance and registered there as a state listener.
     */
    private static ConnectivityMonitor instance;

    /**
     * Non-null while health checks are scheduled; getState uses it to decide whether level is
     * meaningful.
     */
    private Timer timer;
    private VpnCheckTask task = null;
    /**
     * Counts results in a row that differ from level; any matching result or a change of level
     * resets it to zero.
     */
    private int failed = 0;
    private ConnectionStatus lastConnStatus = null;
    /**
     * Starts at GOOD; getState reports it only while the timer exists.
     */
    private ConnectionLevel level = ConnectionLevel.GOOD;

    private static char[] string_table = {};
    private static long string_key = 3781583071123837300L;

    private ConnectivityMonitor() {
    }

    @Override
    public final void updateState(String command, String group, int icon, ConnectionStatus status) {
        decodeString(19, 0, '\u3378').intern();
        decodeString(13, 19, '\0').intern();
        decodeString(9, 32, '\0').intern();
        // lastConnStatus starts null, so the first update is always logged, while repeats of the
        // same status are not.
        if (status != this.lastConnStatus) {
            this.lastConnStatus = status;
            StatusLog.prepare();
            StatusLog.append(decodeString(8, 41, '\u4ff1').intern() + command + decodeString(14, 49, '\0').intern() + status);
        }
        if (ConnectionStatus.LEVEL_CONNECTED == status) {
            int pollerFrequency = SdkSettings.getHealthCheckInterval();
            // The null check keeps repeated CONNECTED updates from starting a second timer.
            if (SdkSettings.isHealthCheckEnabled() && this.timer == null) {
                decodeString(19, 0, '\u3378').intern();
                decodeString(35, 63, '\ubfb0').intern();
                this.task = new VpnCheckTask();
                this.timer = new Timer();
                // The interval is in seconds: a setting of 30 gives a first run after 1000 ms and
                // then one every 30000 ms, and a non-positive interval makes schedule throw
                // IllegalArgumentException.
                this.timer.schedule(this.task, 1000L, pollerFrequency * 1000);
            }
            return;
        }
        if (ConnectionStatus.LEVEL_NOTCONNECTED == status) {
            // States other than connected and not connected fall through and leave any running
            // timer in place.
            stopTimer();
        }
    }

    @Override
    public final void setConnectedVPN(String uuid) {
    }

    protected static ConnectionLevel probeConnection() {
        decodeString(19, 0, '\u3378').intern();
        HttpURLConnection connection = null;
        // Stays UNKNOWN unless a 200 answer arrives; any other code or any exception keeps it.
        ConnectionLevel level = ConnectionLevel.UNKNOWN;
        try {
            int timeout = SdkSettings.getHealthCheckTimeout();
            URL url = new URL(decodeString(40, 190, '\0').intern());
            decodeString(6, 230, '\0').intern();
            long before = System.currentTimeMillis();
            connection = (HttpURLConnection) url.openConnection();
            // The timeout setting is in seconds and covers both connect and read, e.g. 10 gives
            // 10000 ms each.
            connection.setReadTimeout(timeout * 1000);
            connection.setConnectTimeout(timeout * 1000);
            connection.setRequestMethod(decodeString(3, 236, '\0').intern());
            int responseCode = connection.getResponseCode();
            // Elapsed time runs from opening the connection until the response code is received.
            long after = System.currentTimeMillis();
            decodeString(15, 239, '\0').intern();
            decodeString(14, 254, '\0').intern();
            if (200 == responseCode) {
                // A slow answer counts as a degraded connection.
                if (after - before > 4000L) {
                    // Example: 4500 ms elapsed gives SLOW, while exactly 4000 ms still gives GOOD.
                    level = ConnectionLevel.SLOW;
                } else {
                    level = ConnectionLevel.GOOD;
                }
            }
        } catch (Exception ex) {
            decodeString(12, 279, '\u6875').intern();
        } finally {
            // connection stays null if reading the settings, building the URL or opening the
            // connection threw, so disconnect is skipped.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    decodeString(11, 268, '\0').intern();
                }
            }
        }
        decodeString(21, 291, '\u2e6d').intern();
        return level;
    }

    protected final void setState(ConnectionLevel state) {
        decodeString(19, 0, '\u3378').intern();
        decodeString(9, 164, '\0').intern();
        state.getCode();
        // A result equal to the current level clears any pending change.
        if (this.level == state) {
            this.failed = 0;
            return;
        }
        this.failed++;
        // The level only changes after two consecutive differing results.
        if (2 == this.failed) {
            // The results need not agree with each other: from GOOD, SLOW then UNKNOWN brings
            // failed to 2 and sets UNKNOWN.
            this.level = state;
            this.failed = 0;
            Log.i(decodeString(19, 0, '\u3378').intern(), decodeString(17, 173, '\0').intern() + state.getCode());
        }
    }

    public final int getState() {
        // When connected but no timer exists, as when health checks are disabled, GOOD is reported
        // whatever level holds.
        if (VpnStatus.isConnected()) {
            if (this.timer != null) {
                return this.level.getCode();
            }
            decodeString(19, 0, '\u3378').intern();
            decodeString(29, 135, '\0').intern();
            return ConnectionLevel.GOOD.getCode();
        }
        // When disconnected, any leftover timer is cancelled before UNKNOWN is returned.
        stopTimer();
        return ConnectionLevel.UNKNOWN.getCode();
    }

    public static synchronized ConnectivityMonitor getInstance() {
        // Synchronized lazy creation means the listener is added only once, when the instance is
        // created.
        if (instance == null) {
            instance = new ConnectivityMonitor();
            VpnStatus.addStateListener(instance);
        }
        return instance;
    }

    protected final void stopTimer() {
        if (this.timer != null) {
            decodeString(19, 0, '\u3378').intern();
            decodeString(37, 98, '\0').intern();
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // CONNECTED update creates a new one.
            this.timer.cancel();
            this.timer = null;
        }
    }

    // Decodes an obfuscated string constant from the string table.
    private static String decodeString(int length, int startIndex, char key) {
        char[] s = new char[length];
        int count = 0;
        while (count < length) {
            // Each char is the table entry at startIndex+count XORed with count*string_key and
            // with key, cut to 16 bits, so length entries are read from startIndex on.
            s[count] = (char) (int) (string_table[startIndex + count] ^ count * string_key ^ key);
            count++;
        }
        String value = new String(s);
        return value;
    }
}

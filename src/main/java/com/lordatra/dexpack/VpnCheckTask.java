/*
 * A timer task that checks the OpenVPN connection. When VpnStatus reports a connection and
 * SdkSettings has health checks enabled, it asks ConnectivityMonitor to probe the connection and
 * stores the resulting level on the monitor's singleton. When health checks are disabled, it stops
 * the monitor's timer instead. When no connection is reported, the run ends without touching the
 * monitor. decode rebuilds text from a static table in one of three modes, chosen by static flags.
 */
package com.lordatra.dexpack;

import java.util.TimerTask;

public final class VpnCheckTask extends TimerTask
{

    /**
     * When true, decode works from the bytes of byteSource (mode 97).
     */
    private static boolean fromBytes = true;
    private static int branchState;
    private static int branchSeed = 1;
    private static char[] charTable = {};
    /**
     * Subtracted from each table entry that decode reads.
     */
    private static int charShift = 237;
    /**
     * With byte mode off, true selects the characters of charSource and false selects the int
     * codes array.
     */
    private static boolean fromChars = true;

    @Override
    public final void run() {
        decode(null, "",
                null, 127).intern();
        decode(null, "",
                null, 127).intern();
        if (de.blinkt.openvpn.core.VpnStatus.isConnected()) {
            int next = branchSeed + 107;
            branchState = next % 128;
            int parity = next % 2;
            decode(null, "",
                    null, 127).intern();
            decode(null, "",
                    null, 127).intern();

            // Health checking is re-read from SdkSettings on every run, so disabling it takes
            // effect at the next tick.
            if (SdkSettings.isHealthCheckEnabled()) {
                int step = branchSeed + 101;
                branchState = step % 128;
                if (step % 2 == 0) {
                    ConnectivityMonitor.getInstance();
                    // probeConnection is static, and its result is stored on the singleton so
                    // other readers see the latest level.
                    ConnectionLevel level = ConnectivityMonitor.probeConnection();
                    ConnectivityMonitor.getInstance().setState(level);
                    return;
                }
                ConnectivityMonitor.getInstance();
                ConnectionLevel level = ConnectivityMonitor.probeConnection();
                ConnectivityMonitor.getInstance().setState(level);
                try {
                    ((VpnCheckTask) null).superHashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }

            // Reached only when connected with health checks disabled.
            ConnectivityMonitor.getInstance().stopTimer();
            int step = branchSeed + 43;
            branchState = step % 128;
            int stepParity = step % 2;
        }
    }

    // Decodes an obfuscated string constant from the character table.
    private static String decode(int[] codes, String byteSource, String charSource, int shift) {
        try {
            Object charInput = charSource;
            Object byteInput = byteSource;
            int next = branchState + 71;
            branchSeed = next % 128;
            if (next % 2 != 0) {
                if (charSource != null) {
                    charInput = charSource.toCharArray();
                }
            } else {
                int marker;
                try {
                    int trap = ((Object[]) null).length;
                    marker = charSource != null ? 44 : 42;
                } catch (Throwable e) {
                    throw e;
                }
                if (marker != 42) {
                    charInput = charSource.toCharArray();
                }
            }
            // charInput stays a String or null when charSource is null, so this cast only succeeds
            // for a converted array or null.
            char[] chars = (char[]) charInput;
            byte[] bytes = (byte[]) (byteSource != null ? byteSource.getBytes("") : byteInput);
            char[] table = charTable;
            int tableShift = charShift;
            int mode = fromBytes ? 97 : 51;
            int index = 0;
            if (mode != 51) {
                int length = bytes.length;
                char[] result = new char[length];
                while (index < length) {
                    int step = branchSeed + 25;
                    branchState = step % 128;
                    if (step % 2 != 0) {
                        result[index] = (char) (table[bytes[(length + 0) * index] / shift] % tableShift);
                        index += 66;
                        continue;
                    }
                    // Bytes are read from the end, so the output is reversed: result[i] =
                    // table[bytes[length - 1 - i] + shift] - charShift.
                    result[index] = (char) (table[bytes[length - 1 - index] + shift] - tableShift);
                    index++;
                }
                return new String(result);
            }
            if (fromChars) {
                int length = chars.length;
                char[] result = new char[length];
                int position = 0;
                while (position < length) {
                    // Unlike byte mode, shift is subtracted from the source value before the table
                    // lookup, so the two modes need different source values for the same output.
                    result[position] = (char) (table[chars[length - 1 - position] - shift] - tableShift);
                    position++;
                    int step = branchSeed + 33;
                    branchState = step % 128;
                    int stepParity = step % 2;
                }
                String decoded = new String(result);
                int step = branchState + 35;
                branchSeed = step % 128;
                if (step % 2 == 0) {
                    try {
                        int trap = 89 / 0;
                        return decoded;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return decoded;
            }
            int length = codes.length;
            char[] result = new char[length];
            for (; index < length; index++) {
                // The same reversed lookup as char mode, over an int array; codes must be non-null
                // here.
                result[index] = (char) (table[codes[length - 1 - index] - shift] - tableShift);
            }
            return new String(result);
        } catch (Throwable thrown) {
            // Every throwable, including checked ones from getBytes, leaves through sneakyThrow
            // unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is, and
        // callers need no throws clause.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}

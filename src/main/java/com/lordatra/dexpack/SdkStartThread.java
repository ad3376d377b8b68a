/*
 * Starts the SDK on a background thread: it checks the Android version and the AesCipher instance,
 * hands the session settings to SmiCore, and then either starts sync through SdkController or only
 * logs. When a check fails and appContext implements SdStateChangeListener, the listener gets an
 * SmiResult with the reason before the thread returns. Log tags and messages come from
 * decodeString. The static counters stateIndex and cycleIndex are recomputed modulo 128 along the
 * way, and their parity picks some branches. An exception inside run resets the controller flag
 * state and is passed to ErrorReporter.
 */
package com.lordatra.dexpack;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiCore;
import com.lordatra.smi.SmiResult;

import java.util.List;

public final class SdkStartThread extends Thread {
    /**
     * Each counter is recomputed from the other with a % 128 step, so it stays in 0..127. Both are
     * static, so every instance and every decodeString call reads and changes the same values.
     */
    private static int stateIndex = 1;
    /**
     * Source characters that decodeString slices by start and length. The static block leaves it
     * empty.
     */
    private static char[] charTable;
    private static int cycleIndex;

    static {
        cycleIndex = 0;
        charTable = new char[]{};
    }

    private int level;
    private boolean verbose;
    private String serverUrl;

    private List<String> allowList;
    private List<String> blockList;

    private Context appContext;
    private String token;

    public SdkStartThread(final String serverUrl, final Context appContext, final String token, final int level,
                          final boolean verbose, final List<String> blockList, final List<String> allowList) {
        // The -1 is replaced by the level argument a few lines later.
        this.level = -1;
        this.serverUrl = serverUrl;
        this.appContext = appContext;
        this.token = token;
        this.allowList = allowList;
        this.level = level;
        this.verbose = verbose;
        this.blockList = blockList;
    }

    @Override
    public final void run() {
        try {
            // Below API 14 the thread only notifies a listening context that the version is
            // unsupported, logs, and returns, so no crypto or SmiCore setup happens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // For example, with stateIndex at its initial 1, cycleIndex becomes 18, which is
                // even, so the else-if branch is taken.
                cycleIndex = (stateIndex + 17) % 128;
                if (cycleIndex % 2 != 0) {
                    boolean isListener = appContext instanceof SdStateChangeListener;

                    // always throws a NullPointerException
                    ((Object) null).hashCode();
                    if (isListener) {
                        ((SdStateChangeListener) appContext).onChange(new SmiResult(
                                SdReason.SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED));
                        cycleIndex = (stateIndex + 49) % 128;
                    }
                } else if (appContext instanceof SdStateChangeListener) {
                    SmiResult smiResult = new SmiResult(SdReason.SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED);
                    ((SdStateChangeListener) appContext).onChange(smiResult);
                    cycleIndex = (stateIndex + 49) % 128;
                }
                Log.i(decodeString(new int[]{}, "", true).intern(),
                        decodeString(new int[]{}, "", false).intern());
                return;
            }
            // A null cipher instance ends startup before any session parameters are stored.
            if (AesCipher.getInstance() == null) {
                if (appContext instanceof SdStateChangeListener) {
                    SdStateChangeListener sdListener = (SdStateChangeListener) appContext;
                    SmiResult smiResult = new SmiResult(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED);
                    sdListener.onChange(smiResult);
                    cycleIndex = (stateIndex + 37) % 128;
                }
                Log.i(decodeString(new int[]{}, "", true).intern(),
                        decodeString(new int[]{}, "", true).intern());
                return;
            }
            // The singleton is obtained first, so the core exists when it is given the URL, token,
            // level, verbose flag and both lists.
            SmiCore.getInstance();
            SmiCore.saveSessionParams(this.serverUrl,
                    this.token, this.level, this.verbose, this.blockList, this.allowList);
            // When sync is not enabled it is started with appContext and the thread ends.
            // Otherwise the thread only logs and updates the counters.
            if (!SdkController.enabled) {
                SdkController.startSync(appContext);
                return;
            }
            // For example, with cycleIndex 18, stateIndex becomes 95 and cycleIndex then becomes
            // 108, which is even, so run returns here.
            stateIndex = (cycleIndex + 77) % 128;
            int branch = stateIndex % 2;
            Log.i(decodeString(new int[]{}, "", true).intern(),
                    decodeString(new int[]{}, "", true).intern());
            cycleIndex = (stateIndex + 13) % 128;
            if (cycleIndex % 2 == 0) {
                return;
            }
        } catch (Exception e) {
            // The flag state is reset before reporting. Anything thrown while reporting is
            // swallowed, so the thread still ends.
            try {
                SdkController.resetFlagState();
                decodeString(new int[]{}, "", true).intern();
                decodeString(new int[]{}, "", true).intern();

                ErrorReporter.report(
                        ErrorReporter.resolve(ErrorReporter.Category.SDK_START),
                        ErrorReporter.resolve(ErrorReporter.Action.ERROR),
                        decodeString(
                                new int[]{},
                                null,
                                true).intern() +
                                e, -1
                );
            } catch (Exception ignored) {
            }
            return;
        }
        // outside the handler above, so this ArithmeticException leaves the thread
        int zero = 49 / 0;
    }

    /**
     * params holds start, length, shift and rotate. The method copies that slice of charTable,
     * optionally combines it with the bytes of str, rotates it, optionally reverses it, and then
     * subtracts shift.
     */
    private static String decodeString(int[] params, String str, boolean reverse) {
        try {
            byte[] b = null;
            cycleIndex = (stateIndex + 81) % 128;
            if (cycleIndex % 2 != 0) {
                // always throws a NullPointerException
                int length = ((Object[]) null).length;
                if (str != null) {
                    b = str.getBytes("");
                }
            } else if (str != null) {
                b = str.getBytes("");
            }
            int idx = 0;
            int start = params[0];
            int len = params[1];
            int shift = params[2];
            int rotate = params[3];
            char[] temp = new char[len];
            System.arraycopy(charTable, start, temp, 0, len);
            // Each output char is twice the input char minus the previous output char, plus one
            // where the byte is 1. For example, chars 3,5 with bytes 0,1 give 6, then 10+1-6=5.
            if (b != null) {
                char[] result = new char[len];
                char prev = '\0';
                for (int pos = 0; pos < len; pos++) {
                    if (b[pos] == 1) {
                        cycleIndex = (stateIndex + 1) % 128;
                        result[pos] = (char) ((temp[pos] << 1) + 1 - prev);
                        stateIndex = (cycleIndex + 27) % 128;
                    } else {
                        result[pos] = (char) ((temp[pos] << 1) - prev);
                    }
                    prev = result[pos];
                }

                temp = result;
            }

            // This rotates left by rotate. With len 5 and rotate 2, abcde becomes cdeab.
            if (rotate > 0) {
                char[] rotated = new char[len];
                System.arraycopy(temp, 0, rotated,
                        0, len);

                System.arraycopy(rotated, 0, temp, len - rotate, rotate);
                System.arraycopy(rotated, rotate, temp, 0, len - rotate);
            }

            if (reverse) {
                char[] reversedArray = new char[len];
                for (int pos = 0; pos < len; pos++) {
                    reversedArray[pos] = temp[len - pos - 1];
                }
                temp = reversedArray;
            }

            // Subtraction happens after any reversal, so it applies to the final order.
            if (shift > 0) {
                while (idx < len) {
                    temp[idx] = (char) (temp[idx] - params[2]);
                    idx++;
                }
            }
            return new String(temp);
        } catch (Throwable t) {
            // Checked exceptions from getBytes leave the method unwrapped.
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable propagates. The
        // RuntimeException return type lets the caller write throw.
        throw (T) thrown;
    }
}

/*
 * Counts bump calls in two buckets chosen by SdkController.isWifiAvailable: plainCount when wifi
 * is available and reversedCount otherwise. Each count is written to PreferenceStore under a key
 * from decode, with mode false for plainCount and true for reversedCount. The constructor reloads
 * the saved counts, and reset removes both keys and sets the counts to zero. decode builds each
 * key from a slice of a character table through optional steps driven by opcodes, rotation,
 * reversal and shift. The static flowIndex and flowState are shared by all instances and rewritten
 * modulo 128 as methods run.
 */
package com.lordatra.smi.banalytics;

import com.lordatra.dexpack.PreferenceStore;
import com.lordatra.dexpack.SdkController;
import com.lordatra.smi.SmiCore;

import java.util.ArrayList;
import java.util.List;

public final class EventCounter {
    /**
     * These are per-instance counts kept in step with PreferenceStore by bump and reset.
     */
    private volatile int plainCount = 0;
    private volatile int reversedCount = 0;

    private static char[] encodedChars = {};

    private static int flowIndex = 1;
    private static int flowState = 0;

    public EventCounter() {
        // Saved counts are read only when a context exists. A missing key leaves its count at
        // zero.
        if (0 == plainCount && 0 == reversedCount && SmiCore.getInstance().getContext() != null) {
            if (PreferenceStore.contains(decode(false, new int[]{}, "").intern())) {
                plainCount = PreferenceStore.getInt(decode(false, new int[]{}, "").intern(), 0);
            }
            if (PreferenceStore.contains(decode(true, new int[]{}, "").intern())) {
                reversedCount = PreferenceStore.getInt(decode(true, new int[]{}, "").intern(), 0);
                return;
            }
            return;
        }
        decode(false, new int[]{}, "").intern();
        decode(false, new int[]{}, "").intern();
        decode(true, new int[]{}, "").intern();
    }

    public final int getPlainCount() {
        int localIdx = flowIndex;
        int step = localIdx + 101;
        flowState = step % 128;
        Object[] tmp = (step % 2 != 0 ? null : new Object[]{});
        int snapshot = plainCount;
        if (tmp == null) {
            int dead = tmp.length;
        }
        flowIndex = (step + 33) % 128;
        return snapshot;
    }

    public final int getReversedCount() {
        int step = flowIndex + 33;
        flowState = step % 128;
        int c;
        Object[] tmp = (step % 2 != 0 ? new Object[]{} : null);
        c = reversedCount;
        if (tmp != null) {
            int poison = 58 / 0;
        }
        flowIndex = (flowState + 23) % 128;
        return c;
    }

    public final void bump() {
        boolean wifi;
        try {
            int t = flowIndex + 7;
            flowState = t % 128;
            // If the wifi check throws an Exception, the event is counted in reversedCount as if
            // wifi were unavailable.
            wifi = SdkController.isWifiAvailable();
            int r = flowState + 25;
            flowIndex = r % 128;
        } catch (Exception e) {
            decode(false, new int[]{}, "").intern();
            decode(true, new int[]{}, "").intern();
            wifi = false;
        }

        if (wifi) {
            int z = flowIndex + 53;
            flowState = z % 128;
            // Increments first and then writes the field, so the stored value is the count after
            // the increment.
            plainCount++;
            PreferenceStore.putInt(decode(false, new int[]{}, "").intern(), plainCount);
            decode(false, new int[]{}, "").intern();
            decode(true, new int[]{}, "").intern();
        } else {
            reversedCount++;
            PreferenceStore.putInt(decode(true, new int[]{}, "").intern(), reversedCount);
            decode(false, new int[]{}, "").intern();
            decode(false, new int[]{}, "").intern();
        }
    }

    protected final void reset() {
        List<String> keys = new ArrayList<String>();
        keys.add(decode(false, new int[]{}, "").intern());
        keys.add(decode(true, new int[]{}, "").intern());
        // Both keys go in a single removeAll call before the fields are zeroed. A constructor run
        // afterwards finds no keys and starts at zero.
        PreferenceStore.removeAll(keys);

        plainCount = 0;
        reversedCount = 0;

        int idx = flowState + 11;
        flowIndex = idx % 128;
        if (idx % 2 == 0) {
            int z = 77 / 0;
        }
    }

    private static String decode(boolean mode, int[] params, String encoded) {
        try {
            int t = flowState + 111;
            flowIndex = t % 128;
            Object[] tmp = (t % 2 == 0 ? null : new Object[]{});
            if (tmp == null) {
                int dead = tmp.length;
            }
            // Each byte of encoded is an opcode for the char at the same index, so it needs at
            // least len bytes.
            byte[] opCodes = encoded != null ? encoded.getBytes("") : null;
            // params holds, in order, the start in the table, the length, the shift subtracted at
            // the end, and the rotation point.
            int startPos = params[0];
            int len = params[1];
            int shift = params[2];
            int reversePos = params[3];
            char[] raw = encodedChars;
            char[] buffer = new char[len];
            System.arraycopy(raw, startPos, buffer, 0, len);
            if (opCodes != null) {
                char[] out = new char[len];
                char prev = 0;

                for (int idx = 0; idx < len; idx++) {
                    if (opCodes[idx] == 1) {
                        int m = flowIndex + 109;
                        flowState = m % 128;
                        if (m % 2 == 0) {
                            out[idx] = (char) ((buffer[idx] << 1) + 1 - prev);
                        } else {
                            out[idx] = (char) (((buffer[idx] - 0 + 1) * prev));
                        }
                    } else {
                        // Each output char depends on the previous output. With opcode 0, 'A' (65)
                        // after prev 0 gives 130, and then 'B' (66) gives 132 - 130 = 2.
                        out[idx] = (char) ((buffer[idx] << 1) - prev);
                    }
                    prev = out[idx];
                }
                buffer = out;
            }
            if (reversePos > 0) {
                int m = flowIndex + 39;
                flowState = m % 128;

                // Moves the first reversePos chars to the end. With len 5 and reversePos 2,
                // "abcde" becomes "cdeab".
                char[] rotated = new char[len];
                System.arraycopy(buffer, 0, rotated, 0, len);
                int offset = len - reversePos;
                System.arraycopy(rotated, 0, buffer, offset, reversePos);
                System.arraycopy(rotated, reversePos, buffer, 0, offset);
            }
            // Mode true reverses the whole buffer after the rotation.
            if (mode) {
                char[] rev = new char[len];
                int j = 0;
                while (j < len) {
                    rev[j] = buffer[len - j - 1];
                    j++;
                }
                buffer = rev;
            }
            if (shift > 0) {
                int m = flowState + 3;
                flowIndex = m % 128;

                // The parity of m decides whether the shift starts at index 0 or at index 1, which
                // leaves the first char unchanged.
                int k = (m % 2 == 0) ? 1 : 0;
                while (k < len) {
                    buffer[k] -= params[2];
                    k++;
                }
            }
            return new String(buffer);
        } catch (Throwable t) {
            // Every failure, checked ones included, leaves decode as its original Throwable.
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable is rethrown without being wrapped, and
     * decode needs no throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

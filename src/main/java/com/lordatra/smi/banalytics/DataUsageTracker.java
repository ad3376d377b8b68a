/*
 * Keeps running byte totals from SocketRelay.getCounter() in two buckets, primaryTotal and
 * pendingTotal, and saves each one through PreferenceStore under a key built by decode. The
 * constructor loads the saved totals back. trackUsage and recordUsage pass a sample to accumulate,
 * which adds the counter growth since lastSample to one bucket and saves it through store.
 * getUsedMegabytes and getElapsedTotal report the larger of the live counter and the stored sum.
 * The static counters flowCounter and flowState are shared by all these methods and are rewritten
 * modulo 128 as they run.
 */
package com.lordatra.smi.banalytics;

import com.lordatra.dexpack.PreferenceStore;
import com.lordatra.dexpack.SdkController;
import com.lordatra.dexpack.SocketRelay;
import com.lordatra.smi.SmiCore;

public final class DataUsageTracker {
    /**
     * decode reads this key and the character table below. The static initializer sets both
     * through initTables before any other member can run.
     */
    private static long xorKey;
    private static char[] encodedChars;

    /**
     * Both counters are kept in 0..127 by the % 128 on each write, and their parity picks which
     * branch some methods take.
     */
    private static int flowCounter = 0;
    private static int flowState = 1;

    static {
        // initTables must run first so that decode has its key and table before any caller uses
        // it.
        initTables();
        // The totals start at zero, and the constructor tests for zero to decide whether to load
        // the saved values.
        pendingTotal = 0L;
        primaryTotal = 0L;
        lastSample = 0L;
        int idx = flowCounter + 107;
        flowState = idx % 128;
        if (idx % 2 == 0) {
            Object[] obj = null;
            try {
                int len = obj.length;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    private static volatile long pendingTotal;
    private static volatile long primaryTotal;
    /**
     * Counter value seen by the previous accumulate call. The next call measures its delta from
     * this reading.
     */
    private static volatile long lastSample;

    public static long getUsedMegabytes() {
        int idx = flowState + 109;
        flowCounter = idx % 128;
        int i = idx % 2 != 0 ? 1 : 0;
        long total = primaryTotal + pendingTotal;
        long raw = SocketRelay.getCounter();
        // Takes the larger of the live counter and the stored sum. For example, a counter of
        // 3,000,000 with a sum of 5,242,880 yields 5,242,880.
        long resolved = raw < total ? total : raw;
        int branchFlag = resolved > 0L ? 1 : 2;
        if (branchFlag == 1) {
            idx = flowState + 57;
            flowCounter = idx % 128;
            i = idx % 2 != 0 ? 1 : 0;
            // Integer division by 1048576 (2^20) gives whole mebibytes and truncates: 5,242,880
            // becomes 5 and 1,048,575 becomes 0. A zero result skips the division.
            resolved /= 1048576L;
        }
        idx = flowCounter + 99;
        flowState = idx % 128;
        i = idx % 2 == 0 ? 1 : 0;
        if (i == 0) {
            return resolved;
        }
        try {
            int val = 28 / 0;
        } catch (Throwable th) {
            throw th;
        }
        return resolved;
    }

    public static long getElapsedTotal() {
        int idx = flowState + 39;
        flowCounter = idx % 128;
        int i = idx % 2;
        long total;
        long raw;
        boolean cond;
        if (i != 0) {
            total = primaryTotal / pendingTotal;
            raw = SocketRelay.getCounter();
            cond = raw < total;
        } else {
            total = primaryTotal + pendingTotal;
            raw = SocketRelay.getCounter();
            cond = raw < total;
        }
        // A tie goes to the relay counter, because the stored total is returned only when it is
        // strictly larger. The value is in bytes, with no megabyte conversion.
        if (cond) {
            idx = flowCounter + 31;
            flowState = idx % 128;
            i = idx % 2;
            return total;
        }
        return raw;
    }

    public DataUsageTracker() {
        // Saved values load only while both in-memory totals are still zero and SmiCore has a
        // context. A later instance therefore keeps the running totals.
        boolean needsInit = (0L == pendingTotal && 0L == primaryTotal)
                && SmiCore.getInstance().getContext() != null;
        if (!needsInit) {
            decode(14, 26, '\000').intern();
            decode(54, 40, '\000').intern();
            decode(21, 94, '\000').intern();
            return;
        }
        // This key matches the one accumulate uses to save primaryTotal. contains is checked
        // first, so a missing key leaves the total at zero.
        String keyPrimary = decode(13, 0, '\000').intern();
        if (PreferenceStore.contains(keyPrimary)) {
            primaryTotal = PreferenceStore.getLong(decode(13, 0, '\000').intern(), 0L);
        }
        // This key matches the one accumulate uses when saving pendingTotal.
        String keyPending = decode(13, 13, '\000').intern();
        if (PreferenceStore.contains(keyPending)) {
            pendingTotal = PreferenceStore.getLong(decode(13, 13, '\000').intern(), 0L);
        }
    }

    private static void store(String key, long value) {
        int idx = flowState + 103;
        flowCounter = idx % 128;
        int i = idx % 2;
        // Zero or negative totals are never written, and neither is anything while SmiCore has no
        // context.
        if (value <= 0L) {
            decode(14, 26, '\000').intern();
            decode(23, 115, '\u2390').intern();
            return;
        }
        if (SmiCore.getInstance().getContext() == null) {
            idx = flowCounter + 61;
            flowState = idx % 128;
            i = idx % 2;
            decode(14, 26, '\000').intern();
            decode(51, 138, '\000').intern();
            return;
        }
        PreferenceStore.putLong(key, value);
        decode(14, 26, '\000').intern();
        decode(2, 189, '\000').intern();
        decode(7, 191, '\000').intern();
        idx = flowCounter + 37;
        flowState = idx % 128;
        i = idx % 2;
        if (i != 0) {
            return;
        }
        try {
            int trap = 50 / 0;
        } catch (Throwable th) {
            throw th;
        }
    }

    public static void trackUsage(boolean onWifi) {
        int idx = flowCounter + 121;
        flowState = idx % 128;
        int i = idx % 2;
        boolean wifiOnly;
        try {
            // When wifi is reported, nothing is sampled and lastSample stays the same. The next
            // sampled delta therefore includes the bytes from this interval.
            wifiOnly = SdkController.isWifiAvailable();
            if (wifiOnly) {
                decode(14, 26, '\000').intern();
                decode(17, 198, '\uC66E').intern();
                return;
            }
            // The flag is inverted before accumulate. A caller's true ends up in pendingTotal, and
            // false goes to primaryTotal on accumulate's add path.
            if (onWifi) {
                onWifi = false;
            } else {
                onWifi = true;
                idx = flowCounter + 61;
                flowState = idx % 128;
                i = idx % 2;
            }
            accumulate(onWifi);
        } catch (Exception e) {
            decode(14, 26, '\000').intern();
            decode(38, 215, '\u88DD').intern();
        }
    }

    public static void touch() {
        String target;
        int idx = flowCounter + 65;
        flowState = idx % 128;
        int check = idx % 2;
        if (check == 0) {
            decode(35, 125, '\000').intern();
            target = decode(26, 14674, '\000');
        } else {
            decode(14, 26, '\000').intern();
            target = decode(24, 253, '\000');
        }
        target.intern();
    }

    private static void accumulate(boolean wifi) {
        long now = SocketRelay.getCounter();
        // On the first call lastSample is 0, so the whole counter reading counts as the delta. For
        // example, 500 after 200 gives 300, while a reading at or below lastSample adds nothing.
        long delta = now - lastSample;
        boolean positive = delta > 0L;
        if (positive) {
            int idx = flowCounter + 23;
            flowState = idx % 128;
            boolean roll = (idx % 2 != 0);
            if (wifi) {
                idx = flowState + 89;
                flowCounter = idx % 128;
                int roll2 = idx % 2 != 0 ? 0 : 1;
                if (roll2 == 1) {
                    // The new total is saved under the same key the constructor reads for
                    // primaryTotal.
                    primaryTotal += delta;
                    String key1 = decode(13, 0, '\000');
                    store(key1.intern(), primaryTotal);
                } else {
                    primaryTotal = primaryTotal | delta;
                    String key1 = decode(46, 0, '\000');
                    store(key1.intern(), primaryTotal);
                }
            } else {
                // Adds the delta to pendingTotal and saves it under the key the constructor reads
                // back.
                pendingTotal += delta;
                String key2 = decode(13, 13, '\000');
                store(key2.intern(), pendingTotal);
            }
        }
        // Runs even when the delta is not positive, so a counter that drops becomes the new
        // baseline.
        lastSample = now;
    }

    public static void recordUsage(boolean suspended, boolean onWifi) {
        int idx = flowState + 97;
        flowCounter = idx % 128;
        int state = idx % 2;
        // suspended skips the sample, as the wifi case does in trackUsage. Otherwise onWifi
        // reaches accumulate without the inversion that trackUsage applies.
        if (suspended) {
            decode(14, 26, '\000').intern();
            decode(17, 198, '\uC66E').intern();
            idx = flowCounter + 93;
            flowState = idx % 128;
            state = idx % 2;
            return;
        }
        idx += 11;
        flowState = idx % 128;
        state = idx % 2;
        accumulate(onWifi);
    }

    private static String decode(int length, int offset, char key) {
        int idx = flowState + 101;
        flowCounter = idx % 128;
        int state = idx % 2;
        if (state != 0) {
            // noop branch
        }
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Output char i is the table char at offset+i, XORed with i times xorKey and with key,
            // then cut to 16 bits. Char 0 therefore depends only on the table char and key.
            result[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        String decoded = new String(result);
        idx = flowCounter + 113;
        flowState = idx % 128;
        int tick = idx % 2;
        if (tick != 0) {
            return decoded;
        }
        Object[] obj = null;
        try {
            int len = obj.length;
        } catch (Throwable th) {
            throw th;
        }
        return decoded;
    }

    static void initTables() {
        // Sets the key and table that decode reads.
        xorKey = 3891179754465000603L;
        encodedChars = new char[]{};
    }
}

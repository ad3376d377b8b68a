/*
 * Tracks session time by splitting intervals between a UsageTracker and a UsageTimeTracker, both
 * created by the constructor. Each report method first calls measureElapsed, which returns the
 * time since the previous measurement using static fields shared by every instance. It then hands
 * that interval to one tracker, chosen by SdkController.isWifiAvailable or by the caller's flags.
 * The getters read each tracker's total back, and getTotalMinutes combines them. Static counters
 * are stepped modulo 128 on most calls, and some branches depend on their parity.
 */
package com.lordatra.smi.banalytics;

import android.os.SystemClock;

import com.lordatra.dexpack.SdkSettings;

public final class SessionTimes {
    private UsageTracker primaryTimer;
    /**
     * Set to 104 by initShift from the static initializer and subtracted from every char that
     * decodeString produces.
     */
    private static int shift;
    private UsageTimeTracker secondaryTimer;

    static void initShift() {
        shift = 104;
    }

    /**
     * Creates both trackers; every report method and getter dereferences them.
     */
    public SessionTimes() {
        if (primaryTimer == null) {
            primaryTimer = new UsageTracker();
        }
        if (secondaryTimer == null) {
            secondaryTimer = new UsageTimeTracker();
        }
    }

    public final long getPrimaryTime() {
        int i = rotation + 75;
        opCounter = i % 128;
        long usedTime = primaryTimer.getUsedTimeA();
        int j = rotation + 115;
        opCounter = j % 128;
        return usedTime;
    }

    public final long getSecondaryTime() {
        int i = opCounter + 93;
        rotation = i % 128;
        long storedTime = secondaryTimer.getStoredTime();
        if (i % 2 == 0) {
            ((SessionTimes) null).superHashCode();
        }
        return storedTime;
    }

    /**
     * Adds both trackers' totals and divides by 60 with integer truncation only when the sum is
     * positive. For example, 150 + 30 = 180 gives 3 and 119 gives 1, while zero or a negative sum
     * is returned unchanged.
     */
    public final long getTotalMinutes() {
        long seconds = primaryTimer.getUsedTimeA() + secondaryTimer.getStoredTime();
        if (seconds > 0L) {
            int i = opCounter + 7;
            rotation = i % 128;
            seconds /= 60L;
        }
        int j = opCounter + 19;
        rotation = j % 128;
        return seconds;
    }


    /**
     * Both clock values are static, so intervals are measured across all SessionTimes instances
     * rather than per instance; volatile makes each write visible to other threads.
     */
    private static volatile long lastRealtime;
    private static volatile long currentRealtime;
    // Counters that drive the branch guards below
    private static int rotation = 1;
    private static int opCounter;

    static {
        // Runs first so that shift is set before any decodeString call.
        initShift();
        lastRealtime = 0L;
        currentRealtime = 0L;
        int i = opCounter + 91;
        rotation = i % 128;
        if (i % 2 == 0) {
            int zero = 60 / 0;
        }
    }

    /**
     * Returns the milliseconds of SystemClock.elapsedRealtime since the previous call, then moves
     * the baseline forward. The first call, while lastRealtime is still 0, only seeds the baseline
     * and returns 0. For example, seeded at 10000 and called at 12500, it returns 2500 and 12500
     * becomes the new baseline.
     */
    private static long measureElapsed() {
        int i = rotation + 95;
        opCounter = i % 128;
        long elapsed = 0;
        int step;
        if (0L != lastRealtime) {
            elapsed = (currentRealtime = SystemClock.elapsedRealtime()) - lastRealtime;
            lastRealtime = currentRealtime;
            step = rotation + 37;
        } else {
            int j = rotation + 81;
            opCounter = j % 128;
            lastRealtime = SystemClock.elapsedRealtime();
            step = rotation + 55;
        }
        opCounter = step % 128;
        decodeString(206, 16, false, "", 14).intern();
        decodeString(195, 19, true, "", 6).intern();
        return elapsed;
    }

    /**
     * Sends the interval since the last measurement to the secondary tracker's checkpoint.
     */
    protected final void reportElapsed() {
        int i = opCounter + 117;
        rotation = i % 128;
        long elapsed = measureElapsed();
        secondaryTimer.checkpoint(elapsed);
        int j = rotation + 83;
        opCounter = j % 128;
    }

    /**
     * Measures before checking availability, so the baseline advances whichever tracker receives
     * the interval. An exception from the check counts as false, which routes the interval to the
     * primary tracker's recordRemainder.
     */
    protected final void reportAfterCheck(boolean force) {
        int i = opCounter + 113;
        rotation = i % 128;
        long elapsed = measureElapsed();
        boolean wifiCheck;
        try {
            wifiCheck = com.lordatra.dexpack.SdkController.isWifiAvailable();
        } catch (Exception e) {
            decodeString(206, 16, false, "", 14).intern();
            decodeString(191, 38, true, "", 4).intern();
            wifiCheck = false;
        }
        if (wifiCheck) {
            secondaryTimer.recordElapsed(force, elapsed);
            int j = rotation + 17;
            opCounter = j % 128;
        } else {
            primaryTimer.recordRemainder(force, elapsed);
        }
    }

    /**
     * Hands the force flag and the interval to the primary tracker's recordSpan.
     */
    protected final void reportPrimary(boolean force) {
        int i = rotation + 105;
        opCounter = i % 128;
        long elapsed = measureElapsed();
        primaryTimer.recordSpan(force, elapsed);
        int j = opCounter + 41;
        rotation = j % 128;
    }

    /**
     * useStored picks the tracker: true sends force and the interval to the secondary tracker.
     * False sends the interval with SdkSettings.isSponsored to the primary tracker, where force is
     * not passed on.
     */
    protected final void reportWithFlags(boolean useStored, boolean force) {
        int i = rotation + 81;
        opCounter = i % 128;
        long elapsed = measureElapsed();
        boolean sponsored = SdkSettings.isSponsored();
        if (i % 2 != 0) {
            ((SessionTimes) null).superHashCode();
        }
        if (useStored) {
            secondaryTimer.recordDuration(force, elapsed);
        } else {
            primaryTimer.recordElapsed(elapsed, sponsored);
            int j = rotation + 19;
            opCounter = j % 128;
            if (j % 2 != 0) {
                ((SessionTimes) null).superHashCode();
            }
        }
    }

    /**
     * Returns the held instance itself, so callers act on the same tracker this object reports
     * into.
     */
    protected final UsageTracker getPrimaryTimer() {
        int i = opCounter + 71;
        rotation = i % 128;
        UsageTracker timer = primaryTimer;
        int j = rotation + 125;
        opCounter = j % 128;
        return timer;
    }

    protected final UsageTimeTracker getSecondaryTimer() {
        int i = opCounter + 71;
        rotation = i % 128;
        UsageTimeTracker timer = secondaryTimer;
        int j = rotation + 85;
        opCounter = j % 128;
        if (j % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return timer;
    }


    // Shifts each char, rotates the result by padding and optionally reverses it
    private static String decodeString(int offset, int length, boolean padLeft, String source, int padding) {
        char[] chars;
        if (source != null) {
            int guard = rotation + 41;
            opCounter = guard % 128;
            chars = source.toCharArray();
            if (guard % 2 != 0) {
                int nullLength = ((Object[]) null).length;
            }
        } else {
            chars = null;
        }
        char[] shifted = new char[length];
        for (int i = 0; i < length; i++) {
            int step = rotation + 67;
            opCounter = step % 128;
            // Each output char is the source char plus offset minus shift, cut to 16 bits by the
            // cast.
            shifted[i] = (char) (chars[i] + offset);
            shifted[i] -= shift;
        }
        // Rotates left by padding: with length 5 and padding 2, "abcde" becomes "cdeab", because
        // tmp[2..4] fills positions 0..2 and tmp[0..1] fills 3..4.
        if (padding > 0) {
            char[] tmp = new char[length];
            System.arraycopy(shifted, 0, tmp, 0, length);
            int rem = length - padding;
            System.arraycopy(tmp, 0, shifted, rem, padding);
            System.arraycopy(tmp, padding, shifted, 0, rem);
        }
        int i = 0;
        if (padLeft) {
            int step = opCounter + 89;
            rotation = step % 128;
            if (step % 2 == 0) {
                i = 1;
            }
            chars = new char[length];
            // Writes the rotated chars in reverse order, starting from index i.
            for (int j = i; j < length; j++) {
                chars[j] = shifted[length - j - 1];
            }
        } else {
            chars = shifted;
        }
        return new String(chars);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

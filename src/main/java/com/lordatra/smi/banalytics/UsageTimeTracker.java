/*
 * Tracks durations and persists three totals (stored seconds, pending seconds and a counter) plus
 * three string buffers held in a UsageRecord, all in PreferenceStore under keys built by
 * decodeString. The constructor reloads these values. recordElapsed, recordDuration and checkpoint
 * turn a duration into whole seconds and send it to saveSeconds, bumpCounter or accumulatePending,
 * depending on SdkSettings.getMinimumSeconds and an event flag or SmiCore state. Record buffers
 * are updated only while EnabledFlag reports enabled, and reset wipes every persisted key. The
 * static branchSeed and branchState are shared by all instances and rewritten on most calls, with
 * their parity picking between paths.
 */
package com.lordatra.smi.banalytics;

import com.lordatra.dexpack.EnabledFlag;
import com.lordatra.dexpack.SdkSettings;
import com.lordatra.dexpack.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the usage time data.
 */
public final class UsageTimeTracker {
    /**
     * branchSeed and branchState are kept modulo 128 and written without synchronization from both
     * static and instance methods, so concurrent callers interleave their updates.
     */
    private static int branchSeed;
    /**
     * stringKey and encodedChars are read only by decodeString.
     */
    private static long stringKey = -8426442146121889727L;
    private static int branchState = 1;
    private static char[] encodedChars = {};

    /**
     * Holds the time, value and hour buffers. It is rebuilt by the constructor from saved strings
     * and replaced by reset.
     */
    private UsageRecord store;
    /**
     * volatile gives visibility across threads, but the += updates in saveSeconds and
     * accumulatePending are read-modify-write and not atomic.
     */
    private volatile long pendingTime;
    private volatile long storedTime;
    private volatile int counter = 0;

    public UsageTimeTracker() {
        // Each total is loaded only while still zero and only if its key exists, so an absent key
        // leaves the default of 0.
        if (0L == this.storedTime
                && PreferenceStore.contains(decodeString(30, 0, (char) 0).intern())) {
            this.storedTime = PreferenceStore
                    .getLong(decodeString(30, 0, (char) 0).intern(), 0L);
        }
        if (0L == this.pendingTime
                && PreferenceStore.contains(decodeString(30, 30, (char) 0).intern())) {
            this.pendingTime = PreferenceStore
                    .getLong(decodeString(30, 30, (char) 0).intern(), 0L);
        }
        if (this.counter == 0
                && PreferenceStore.contains(decodeString(28, 60, (char) 0).intern())) {
            this.counter = PreferenceStore
                    .getInt(decodeString(28, 60, (char) 0).intern(), 0);
        }
        // A fresh instance has no record yet, so this builds one from the three saved strings. A
        // missing key passes null for that buffer.
        if (this.store == null) {

            String timeBuf = null;
            String valueBuf = null;
            String hourBuf = null;
            if (PreferenceStore.contains(decodeString(26, 88, (char) 58373).intern())) {
                timeBuf = PreferenceStore.getString(decodeString(26, 88, (char) 58373).intern(), null);
            }
            if (PreferenceStore.contains(decodeString(26, 114, (char) 0).intern())) {
                valueBuf = PreferenceStore.getString(decodeString(26, 114, (char) 0).intern(), null);
            }
            if (PreferenceStore.contains(decodeString(27, 140, (char) 0).intern())) {
                hourBuf = PreferenceStore.getString(decodeString(27, 140, (char) 0).intern(), null);
            }
            this.store = new UsageRecord(timeBuf, valueBuf, hourBuf);
            return;
        }
        decodeString(20, 167, (char) 0).intern();
        decodeString(37, 187, (char) 0).intern();
    }

    /**
     * Returns early unless EnabledFlag is enabled. The storedTime and pendingTime fields keep
     * their in-memory values, so a later save writes old total plus new seconds back.
     */
    protected final void reset() {
        int step = branchSeed + 85;
        branchState = step % 128;
        if (step % 2 == 0) {
            boolean enabled = EnabledFlag.getInstance().getEnabled();
            int length = ((Object[]) null).length;
            if (!enabled) {
                return;
            }
        } else if (!EnabledFlag.getInstance().getEnabled()) {
            return;
        }
        // The same six keys the constructor reads, removed together in one removeAll call.
        List<String> keys = new ArrayList<>();
        keys.add(decodeString(26, 88, (char) 58373).intern());
        keys.add(decodeString(26, 114, (char) 0).intern());
        keys.add(decodeString(27, 140, (char) 0).intern());
        keys.add(decodeString(30, 0, (char) 0).intern());
        keys.add(decodeString(30, 30, (char) 0).intern());
        keys.add(decodeString(28, 60, (char) 0).intern());
        PreferenceStore.removeAll(keys);
        this.store = new UsageRecord();
        this.counter = 0;
        int next = branchSeed + 69;
        branchState = next % 128;
    }

    /**
     * Does nothing for zero or negative seconds or for values AnalyticsCollector.isWithinDay
     * rejects. Otherwise the total is always saved, and the record buffers are saved only when
     * enabled. Example: storedTime 100 and seconds 30 persist 130.
     */
    private void saveSeconds(int seconds) {
        int step = branchSeed + 11;
        int state = step % 128;
        branchState = state;
        if (seconds > 0) {
            state += 5;
            branchSeed = state % 128;
            // The returned instance is discarded, because isWithinDay is called statically.
            AnalyticsCollector.getInstance();
            long duration = seconds;
            if (AnalyticsCollector.isWithinDay(duration)) {
                int next = branchState + 121;
                branchSeed = next % 128;
                this.storedTime += duration;
                PreferenceStore.putLong(decodeString(30, 0, (char) 0).intern(), this.storedTime);

                decodeString(20, 167, (char) 0).intern();
                decodeString(22, 224, (char) 46900).intern();
                if (EnabledFlag.getInstance().getEnabled()) {
                    // recordTimestamp changes both the time and hour buffers, so both are written
                    // back right after it.
                    this.store.recordTimestamp(duration);
                    PreferenceStore.putString(decodeString(26, 88, (char) 58373).intern(), this.store.getTimeBuffer());
                    PreferenceStore.putString(decodeString(27, 140, (char) 0).intern(), this.store.getHourBuffer());

                    decodeString(20, 167, (char) 0).intern();
                    decodeString(22, 246, (char) 65141).intern();
                    this.store.getTimeBuffer();

                    decodeString(20, 167, (char) 0).intern();
                    decodeString(19, 268, (char) 0).intern();
                    this.store.getHourBuffer();
                }
            }
        }
    }

    /**
     * Zero or negative seconds return before any write. Otherwise pendingTime grows and is
     * persisted whatever the flag, while the value buffer changes only when enabled.
     */
    private void accumulatePending(int seconds) {
        int step = branchSeed + 99;
        branchState = step % 128;
        if (step % 2 == 0) {
            ((UsageTimeTracker) null).baseHashCode();
            if (seconds <= 0) {
                return;
            }
        } else if (seconds <= 0) {
            return;
        }
        long duration = seconds;
        this.pendingTime += duration;
        PreferenceStore.putLong(decodeString(30, 30, (char) 0).intern(), this.pendingTime);

        decodeString(20, 167, (char) 0).intern();
        decodeString(22, 287, (char) 0).intern();
        if (EnabledFlag.getInstance().getEnabled()) {
            this.store.recordValue(duration);
            PreferenceStore.putString(decodeString(26, 114, (char) 0).intern(), this.store.getValueBuffer());

            decodeString(20, 167, (char) 0).intern();
            decodeString(22, 309, (char) 11378).intern();
            this.store.getValueBuffer();
            int next = branchSeed + 29;
            branchState = next % 128;
        }
    }

    /**
     * Durations at or below the threshold (0 or 1 ms, chosen by parity) only trigger decodeString
     * calls. For events, seconds at or above the minimum are saved and shorter ones just increment
     * the counter. Non-events always go to accumulatePending.
     */
    protected final void recordElapsed(boolean isEvent, long durationMillis) {
        int step = branchState + 21;
        branchSeed = step % 128;
        if (step % 2 != 0 ? durationMillis > 1L : durationMillis > 0L) {
            // Integer division truncates, so 1999 ms becomes 1 s. A 500 ms event with a minimum of
            // 5 becomes 0 s, which is below 5 and so increments the counter.
            long durationSeconds = durationMillis / 1000L;
            if (isEvent) {
                if (!(durationSeconds < SdkSettings.getMinimumSeconds())) {
                    // The long-to-int cast wraps for durations beyond Integer.MAX_VALUE seconds.
                    saveSeconds((int) durationSeconds);
                    int next = branchState + 59;
                    branchSeed = next % 128;
                    if (next % 2 != 0) {
                        int failure = 98 / 0;
                    }
                    return;
                }
                bumpCounter();
                int next = branchSeed + 75;
                branchState = next % 128;
                if (next % 2 == 0) {
                    int failure = 11 / 0;
                }
                return;
            }
            accumulatePending((int) durationSeconds);
            return;
        }
        decodeString(20, 167, (char) 0).intern();
        decodeString(39, 331, (char) 0).intern();
    }

    /**
     * Increments and persists under the same key the constructor reads. Unlike the time paths, it
     * runs regardless of EnabledFlag.
     */
    private void bumpCounter() {
        int step = branchSeed + 5;
        branchState = step % 128;
        this.counter++;
        PreferenceStore.putInt(decodeString(28, 60, (char) 0).intern(), this.counter);

        decodeString(20, 167, (char) 0).intern();
        decodeString(29, 370, (char) 734).intern();
        int next = branchState + 123;
        branchSeed = next % 128;
        if (next % 2 != 0) {
            ((UsageTimeTracker) null).baseHashCode();
        }
    }

    /**
     * Same split as recordElapsed, except the route depends on SmiCore's active state and not a
     * flag. When inactive, all seconds go to pending. When active, short durations only count and
     * long ones are saved.
     */
    protected final void checkpoint(long durationMillis) {
        int step = branchSeed + 9;
        branchState = step % 128;
        boolean positive;
        if (step % 2 == 0) {
            decodeString(107, 17456, (char) 0).intern();
            decodeString(79, 11415, (char) 49396).intern();
            positive = durationMillis > 1L;
        } else {
            decodeString(20, 167, (char) 0).intern();
            decodeString(19, 399, (char) 49396).intern();
            positive = durationMillis > 0L;
        }
        if (!positive) {
            decodeString(20, 167, (char) 0).intern();
            decodeString(30, 418, (char) 25213).intern();
            int next = branchSeed + 3;
            branchState = next % 128;
            if (next % 2 == 0) {
                ((UsageTimeTracker) null).baseHashCode();
            }
            return;
        }
        // Truncating division, so a 999 ms checkpoint yields 0 s. While active and with a positive
        // minimum, that becomes a counter bump.
        long seconds = durationMillis / 1000L;
        if (!com.lordatra.smi.SmiCore.getInstance().isActive()) {
            accumulatePending((int) seconds);
            return;
        }
        if (seconds < SdkSettings.getMinimumSeconds()) {
            bumpCounter();
            return;
        }
        saveSeconds((int) seconds);
    }

    /**
     * Zero or negative values return early. Here isEvent true leads to accumulatePending, and
     * false goes through the minimum check, the reverse of recordElapsed.
     */
    protected final void recordDuration(boolean isEvent, long durationValue) {
        decodeString(20, 167, (char) 0).intern();
        decodeString(21, 448, (char) 0).intern();

        if (durationValue <= 0L) {
            decodeString(20, 167, (char) 0).intern();
            decodeString(30, 418, (char) 25213).intern();
            int next = branchState + 67;
            branchSeed = next % 128;
            if (next % 2 != 0) {
                int failure = 0 / 0;
            }
            return;
        }
        int step = branchSeed + 107;
        branchState = step % 128;
        long durationSeconds;
        if (step % 2 == 0) {
            durationSeconds = durationValue * 1000L;
            if (isEvent) {
                accumulatePending((int) durationSeconds);
                return;
            }
        } else {
            durationSeconds = durationValue / 1000L;
            if (isEvent) {
                accumulatePending((int) durationSeconds);
                return;
            }
        }
        // With a minimum of 10, 9 s only increments the counter and 10 s is saved.
        if (durationSeconds < SdkSettings.getMinimumSeconds()) {
            bumpCounter();
            return;
        }
        saveSeconds((int) durationSeconds);
        int next = branchSeed + 107;
        branchState = next % 128;
    }

    /**
     * Returns the record's time buffer as stored, which may be null if nothing was loaded or
     * recorded.
     */
    public final String getSessionId() {
        int step = branchState + 13;
        branchSeed = step % 128;
        String timeBuffer = this.store.getTimeBuffer();
        if (step % 2 != 0) {
            int failure = 21 / 0;
        }
        int next = branchState + 97;
        branchSeed = next % 128;
        return timeBuffer;
    }

    /**
     * Returns the record's value buffer string unchanged.
     */
    public final String getDeviceId() {
        int step = branchState + 79;
        branchSeed = step % 128;
        String valueBuffer = this.store.getValueBuffer();
        if (step % 2 != 0) {
            ((UsageTimeTracker) null).baseHashCode();
        }
        int next = branchState + 37;
        branchSeed = next % 128;
        return valueBuffer;
    }

    /**
     * Returns the in-memory total, which may differ from what reset left in PreferenceStore.
     */
    public final long getStoredTime() {
        int step = branchState + 29;
        branchSeed = step % 128;
        long storedTimeValue = this.storedTime;
        int next = branchSeed + 29;
        branchState = next % 128;
        if (next % 2 != 0) {
            return storedTimeValue;
        }
        int length = ((Object[]) null).length;
        return storedTimeValue;
    }

    /**
     * Returns the in-memory count, loaded by the constructor and changed by bumpCounter and reset.
     */
    public final int getCounter() {
        int step = branchState + 67;
        branchSeed = step % 128;
        int currentCount = this.counter;
        int next = branchSeed + 55;
        branchState = next % 128;
        if (next % 2 == 0) {
            ((UsageTimeTracker) null).baseHashCode();
        }
        return currentCount;
    }

    /**
     * Delegates to the record's toJson. Any JSONException it throws propagates to the caller.
     */
    public final JSONObject getJsonData() throws JSONException {
        int step = branchSeed + 43;
        branchState = step % 128;
        JSONObject storedData = this.store.toJson();
        int next = branchSeed + 35;
        branchState = next % 128;
        return storedData;
    }

    /**
     * Each output char is encodedChars[offset + index] XORed with index * stringKey and key, then
     * narrowed to char. It also rewrites the shared branch fields on every char.
     */
    private static String decodeString(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            int step = branchState + 71;
            branchSeed = step % 128;
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * stringKey ^ key);
        }
        String decoded = new String(chars);
        int next = branchSeed + 103;
        branchState = next % 128;
        return decoded;
    }

    /**
     * Calls Object's identity hash directly, bypassing any override.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}

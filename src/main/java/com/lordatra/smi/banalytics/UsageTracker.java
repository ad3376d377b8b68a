/*
 * Tracks usage time and short-event counts on two tracks and persists each value in
 * PreferenceStore so that a new instance picks the values back up. Callers pass a duration in
 * milliseconds to recordElapsed, recordRemainder or recordSpan, which turn it into whole seconds.
 * Each then routes it, by its boolean argument, the SmiCore analytics setting, the SD state and
 * the SdkSettings minimum, either to a count bump (saveCountA or saveCountB) or to one of four
 * accumulators. The accumulators add to usedTimeA or usedTimeB and, while EnabledFlag is on, also
 * feed primaryRecord or secondaryRecord. Every preference key is built by decodeString from a
 * static table that is filled when the class loads.
 */
package com.lordatra.smi.banalytics;

import com.lordatra.dexpack.EnabledFlag;
import com.lordatra.dexpack.PreferenceStore;
import com.lordatra.dexpack.SdkSettings;
import com.lordatra.smi.SdState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The count and time fields are volatile, so readers on other threads see the latest value. The
 * records are plain fields that the constructor creates before any other method can reach them.
 */
public final class UsageTracker {
    /**
     * Mixed into every decoded character as index times this value, so the same table entry gives
     * a different character at each position.
     */
    private static long decodeKey = 770480891453137835L;
    /**
     * callIndex and callCounter are static and shared by all instances. They are only ever set to
     * a value modulo 128, and in several methods their parity picks between two branches that run
     * the same code.
     */
    private static int callIndex;
    private static int callCounter = 1;
    private static char[] encodedChars;
    private volatile int eventCountA = 0;
    private volatile int eventCountB = 0;
    private volatile long usedTimeA;
    private volatile long usedTimeB;
    private UsageRecord primaryRecord;
    private UsageRecord secondaryRecord;

    static {
        try {
            char[] cs = new char[903];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 903);
            // The table is published only after all 903 chars were copied, so decodeString never
            // sees a partly filled array.
            encodedChars = cs;
        } catch (Throwable undeclared) {
            // Any failure is rethrown unchanged. Because this runs in a static initializer, the
            // failure surfaces as a class initialization error, and every later use of the class
            // fails.
            throw rethrow(undeclared);
        }
    }

    /**
     * Restores state from PreferenceStore. Each field is loaded only if it still holds its default
     * and its key is present, so an absent key leaves a count or total at 0.
     */
    public UsageTracker() {
        if (0L == usedTimeA && PreferenceStore.contains(decodeString(32, 0, '\u92f4').intern())) {
            usedTimeA = PreferenceStore.getLong(decodeString(32, 0, '\u92f4').intern(), 0L);
        }
        if (0L == usedTimeB && PreferenceStore.contains(decodeString(32, 32, '\0').intern())) {
            usedTimeB = PreferenceStore.getLong(decodeString(32, 32, '\0').intern(), 0L);
        }
        if (eventCountB == 0 && PreferenceStore.contains(decodeString(42, 64, '\0').intern())) {
            eventCountB = PreferenceStore.getInt(decodeString(42, 64, '\0').intern(), 0);
        }
        if (eventCountA == 0 && PreferenceStore.contains(decodeString(43, 106, '\uab1a').intern())) {
            eventCountA = PreferenceStore.getInt(decodeString(43, 106, '\uab1a').intern(), 0);
        }
        UsageRecord primary = this.primaryRecord;
        String none = null;
        if (primary == null) {
            // A buffer whose key is missing stays null, and the record is still built with that
            // null. Because of this, primaryRecord is never null after construction, and the
            // getters can dereference it.
            String timeBuffer = PreferenceStore.contains(decodeString(28, 149, '\0').intern()) ? PreferenceStore.getString(decodeString(28, 149, '\0').intern(), null) : null;
            String valueBuffer = PreferenceStore.contains(decodeString(28, 177, '\0').intern()) ? PreferenceStore.getString(decodeString(28, 177, '\0').intern(), null) : null;
            String hourBuffer = PreferenceStore.contains(decodeString(25, 205, '\uc4e4').intern()) ? PreferenceStore.getString(decodeString(25, 205, '\uc4e4').intern(), null) : null;
            // The time, value and hour buffers read here are stored under the same three keys that
            // accumulatePrimary and accumulateTotal write.
            this.primaryRecord = new UsageRecord(timeBuffer, valueBuffer, hourBuffer);
        } else {
            decodeString(20, 230, '\u98c3').intern();
            decodeString(44, 250, '\u07f2').intern();
        }
        if (secondaryRecord == null) {
            String timeBuffer = PreferenceStore.contains(decodeString(29, 294, '\ua60c').intern()) ? PreferenceStore.getString(decodeString(29, 294, '\ua60c').intern(), null) : null;
            String valueBuffer = PreferenceStore.contains(decodeString(29, 323, '\0').intern()) ? PreferenceStore.getString(decodeString(29, 323, '\0').intern(), null) : null;
            String hourBuffer = PreferenceStore.contains(decodeString(26, 352, '\ub19d').intern()) ? PreferenceStore.getString(decodeString(26, 352, '\ub19d').intern(), null) : none;
            // The return skips the two lines below, which only run when secondaryRecord was
            // already set.
            secondaryRecord = new UsageRecord(timeBuffer, valueBuffer, hourBuffer);
            return;
        }
        decodeString(20, 230, '\u98c3').intern();
        decodeString(48, 378, '\0').intern();
    }

    /**
     * Does nothing unless EnabledFlag is on. The removed keys cover both records' buffers and both
     * event counts. The usedTimeA and usedTimeB keys are not in the list, and those fields are not
     * zeroed, so the time totals survive a reset.
     */
    protected final void reset() {
        int i = callCounter + 7;
        callIndex = i % 128;
        int i1 = i % 2;
        if (EnabledFlag.getInstance().getEnabled()) {
            List<String> keys = new ArrayList<>();
            keys.add(decodeString(28, 149, '\0').intern());
            keys.add(decodeString(28, 177, '\0').intern());
            keys.add(decodeString(29, 294, '\ua60c').intern());
            keys.add(decodeString(29, 323, '\0').intern());
            keys.add(decodeString(25, 205, '\uc4e4').intern());
            keys.add(decodeString(26, 352, '\ub19d').intern());
            keys.add(decodeString(42, 64, '\0').intern());
            keys.add(decodeString(43, 106, '\uab1a').intern());
            PreferenceStore.removeAll(keys);
            // Fresh empty records replace the old ones, so the getters keep working right after a
            // reset.
            primaryRecord = new UsageRecord();
            secondaryRecord = new UsageRecord();
            eventCountA = 0;
            eventCountB = 0;
        }
        int i2 = callCounter + 75;
        callIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Integer division drops the sub-second part, e.g. 2500 ms becomes 2 s and 999 ms becomes 0 s.
     * When elapsedMs is zero or negative, nothing is recorded.
     */
    protected final void recordElapsed(long elapsedMs, boolean z) {
        decodeString(20, 230, '\u98c3').intern();
        decodeString(19, 426, '\ud720').intern();
        if (elapsedMs > 0L) {
            long seconds = elapsedMs / 1000L;
            int i = 0;
            // With z true: analytics off goes to accumulatePrimary. Analytics on with seconds at
            // or above the minimum goes to accumulateTotal. Below the minimum, a count is bumped,
            // but only while EnabledFlag is on.
            if (z) {
                int i1 = (int) seconds;
                if (com.lordatra.smi.SmiCore.getInstance().isAnalyticsEnabled()) {
                    if (i1 < SdkSettings.getMinimumSeconds()) {
                        // The ternary yields 1 exactly when EnabledFlag is off, so the count bump
                        // is skipped in that case.
                        if ((!EnabledFlag.getInstance().getEnabled() ? 1 : i) != 1) {
                            int i2 = callCounter + 85;
                            callIndex = i2 % 128;
                            int i3 = i2 % 2;
                            com.lordatra.smi.SmiCore.getInstance();
                            // An available SD bumps count B, any other state bumps count A.
                            if (com.lordatra.smi.SmiCore.getSdState() == SdState.SD_AVAILABLE) {
                                int i4 = callIndex + 97;
                                callCounter = i4 % 128;
                                int i5 = i4 % 2;
                                saveCountB();
                                return;
                            }
                            saveCountA();
                        }
                        return;
                    }
                    accumulateTotal(i1);
                    return;
                }
                accumulatePrimary(i1);
                return;
            }
            // With z false the order is the same as above, but analytics off goes to
            // accumulateSecondary and a long enough span goes to accumulateRemote.
            int i1 = (int) seconds;
            if (!com.lordatra.smi.SmiCore.getInstance().isAnalyticsEnabled()) {
                accumulateSecondary(i1);
                return;
            }
            int i2 = callIndex + 89;
            callCounter = i2 % 128;
            int i3 = i2 % 2;
            if (i1 < SdkSettings.getMinimumSeconds()) {
                int i4 = callIndex + 63;
                callCounter = i4 % 128;
                // Both branches return when EnabledFlag is off; the second one tests (enabled ? 35
                // : 0) == 0, which is the same condition.
                if (i4 % 2 == 0) {
                    boolean enabled = EnabledFlag.getInstance().getEnabled();
                    if (!enabled) {
                        return;
                    }
                } else if ((EnabledFlag.getInstance().getEnabled() ? 35 : i) == 0) {
                    return;
                }
                com.lordatra.smi.SmiCore.getInstance();
                if (com.lordatra.smi.SmiCore.getSdState() == SdState.SD_AVAILABLE) {
                    saveCountB();
                    return;
                }
                saveCountA();
                return;
            }
            accumulateRemote(i1);
            return;
        }
        decodeString(20, 230, '\u98c3').intern();
        decodeString(21, 445, '\ubae4').intern();
        int i = callCounter + 75;
        callIndex = i % 128;
        int i1 = i % 2;
    }

    /**
     * Unlike recordElapsed, this ignores the analytics setting. With z true, only the SD state
     * chooses accumulatePrimary (available) or accumulateSecondary. With z false, a span below the
     * minimum bumps a count when EnabledFlag is on, and a longer span goes to accumulateTotal or
     * accumulateRemote by SD state.
     */
    protected final void recordRemainder(boolean z, long elapsedMs) {
        int i = callIndex + 93;
        callCounter = i % 128;
        int i1 = i % 2;
        decodeString(20, 230, '\u98c3').intern();
        int i2 = 0;
        decodeString(22, 522, '\0').intern();
        if (elapsedMs > 0L) {
            int i3 = callIndex + 71;
            callCounter = i3 % 128;
            long seconds;
            converted: {
                // Both arms compute the same seconds and leave the labelled block on z, so
                // callCounter's parity does not change the outcome.
                if (i3 % 2 == 0) {
                    seconds = elapsedMs / 1000L;
                    if (z) {
                        break converted;
                    }
                } else {
                    seconds = elapsedMs / 1000L;
                    if (z) {
                        break converted;
                    }
                }
                // The seconds are compared as a long here, before the narrowing to int below.
                if (seconds < SdkSettings.getMinimumSeconds()) {
                    if (EnabledFlag.getInstance().getEnabled()) {
                        int i4 = callCounter + 15;
                        callIndex = i4 % 128;
                        int i5 = i4 % 2 != 0 ? 50 : 76;
                        com.lordatra.smi.SmiCore.getInstance();
                        if (i5 != 76) {
                            SdState state = com.lordatra.smi.SmiCore.getSdState();
                            SdState available = SdState.SD_AVAILABLE;
                            // i6 is 0 only when the state equals SD_AVAILABLE, which matches the
                            // plain comparison in the else-if arm.
                            int i6 = state != available ? 1 : i2;
                            if (i6 == 0) {
                                saveCountB();
                                return;
                            }
                        } else if (com.lordatra.smi.SmiCore.getSdState() == SdState.SD_AVAILABLE) {
                            saveCountB();
                            return;
                        }
                        saveCountA();
                    }
                    return;
                }
                int i4 = (int) seconds;
                com.lordatra.smi.SmiCore.getInstance();
                if ((com.lordatra.smi.SmiCore.getSdState() == SdState.SD_AVAILABLE ? 1 : i2) != 0) {
                    accumulateTotal(i4);
                    return;
                }
                accumulateRemote(i4);
                return;
            }
            int i4 = (int) seconds;
            com.lordatra.smi.SmiCore.getInstance();
            if (com.lordatra.smi.SmiCore.getSdState() == SdState.SD_AVAILABLE) {
                int i5 = callCounter + 51;
                callIndex = i5 % 128;
                if (i5 % 2 != 0) {
                    accumulatePrimary(i4);
                } else {
                    accumulatePrimary(i4);
                }
                return;
            }
            accumulateSecondary(i4);
            return;
        }
        decodeString(20, 230, '\u98c3').intern();
        decodeString(37, 485, '\0').intern();
    }

    /**
     * With z true, the result depends only on the analytics setting: accumulateRemote when on,
     * accumulateSecondary when off. With z false: analytics off goes to accumulatePrimary.
     * Analytics on with seconds below the minimum always bumps count B, without checking
     * EnabledFlag or the SD state. Otherwise it goes to accumulateTotal.
     */
    protected final void recordSpan(boolean z, long elapsedMs) {
        int i = callIndex + 37;
        callCounter = i % 128;
        int i1 = i % 2;
        decodeString(20, 230, '\u98c3').intern();
        decodeString(19, 544, '\0').intern();
        if (elapsedMs > 0L) {
            int i3 = callIndex;
            int i4 = i3 + 73;
            callCounter = i4 % 128;
            long seconds;
            converted: {
                if (i4 % 2 != 0) {
                    seconds = elapsedMs / 1000L;
                    if (!z) {
                        break converted;
                    }
                } else {
                    seconds = elapsedMs / 1000L;
                    if (!z) {
                        break converted;
                    }
                }
                // i3 still holds the callIndex read before the parity test, so this sets
                // callCounter from that earlier value plus 11.
                i3 += 11;
                callCounter = i3 % 128;
                int i5 = i3 % 2;
                if (com.lordatra.smi.SmiCore.getInstance().isAnalyticsEnabled()) {
                    int i6 = callCounter + 57;
                    callIndex = i6 % 128;
                    int i7 = i6 % 2;
                    accumulateRemote((int) seconds);
                    return;
                }
                accumulateSecondary((int) seconds);
                return;
            }
            if (!com.lordatra.smi.SmiCore.getInstance().isAnalyticsEnabled()) {
                accumulatePrimary((int) seconds);
                return;
            }
            if (seconds < SdkSettings.getMinimumSeconds()) {
                saveCountB();
                return;
            }
            accumulateTotal((int) seconds);
            int i5 = callCounter + 5;
            callIndex = i5 % 128;
            return;
        }
        decodeString(20, 230, '\u98c3').intern();
        decodeString(37, 485, '\0').intern();
    }

    /**
     * The in-memory count is raised first, and then the new value is written under the key the
     * constructor reads, so memory and storage stay equal.
     */
    private void saveCountB() {
        int i = callIndex + 113;
        callCounter = i % 128;
        int i1 = i % 2;
        eventCountB++;
        PreferenceStore.putInt(decodeString(42, 64, '\0').intern(), eventCountB);
        decodeString(20, 230, '\u98c3').intern();
        decodeString(35, 563, '\ub4be').intern();
        int i2 = callCounter + 37;
        callIndex = i2 % 128;
    }

    private void saveCountA() {
        int i = callIndex + 21;
        callCounter = i % 128;
        int i1 = i % 2;
        eventCountA++;
        PreferenceStore.putInt(decodeString(43, 106, '\uab1a').intern(), eventCountA);
        decodeString(20, 230, '\u98c3').intern();
        decodeString(36, 598, '\0').intern();
        int i2 = callCounter + 113;
        callIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Adds to usedTimeB, not usedTimeA, and persists it. The record update below runs only while
     * EnabledFlag is on, so with the flag off the total still grows and primaryRecord is left
     * unchanged.
     */
    private void accumulatePrimary(int seconds) {
        int i1 = callIndex + 125;
        int i2 = i1 % 128;
        callCounter = i2;
        int i3 = i1 % 2;
        if (seconds > 0) {
            i2 += 67;
            callIndex = i2 % 128;
            int i4 = i2 % 2;
            long previous = this.usedTimeB;
            long l = seconds;
            this.usedTimeB = previous + l;
            PreferenceStore.putLong(decodeString(32, 32, '\0').intern(), this.usedTimeB);
            decodeString(20, 230, '\u98c3').intern();
            decodeString(27, 634, '\u329c').intern();
            if (EnabledFlag.getInstance().getEnabled()) {
                // recordValue takes the whole-second amount, and the resulting value buffer
                // replaces the stored string under the primary value key.
                primaryRecord.recordValue(l);
                PreferenceStore.putString(decodeString(28, 177, '\0').intern(), primaryRecord.getValueBuffer());
                decodeString(20, 230, '\u98c3').intern();
                decodeString(27, 661, '\ue5c2').intern();
                primaryRecord.getValueBuffer();
                int i5 = callIndex + 95;
                callCounter = i5 % 128;
                int i6 = i5 % 2;
            }
        }
    }

    /**
     * Needs a positive amount that AnalyticsCollector.isWithinDay accepts. Otherwise neither
     * usedTimeA nor the record changes.
     */
    private void accumulateTotal(int seconds) {
        if (seconds > 0) {
            AnalyticsCollector.getInstance();
            long l = seconds;
            if (AnalyticsCollector.isWithinDay(l)) {
                int i1 = callCounter + 105;
                callIndex = i1 % 128;
                int i2 = i1 % 2;
                usedTimeA += l;
                PreferenceStore.putLong(decodeString(32, 0, '\u92f4').intern(), usedTimeA);
                decodeString(20, 230, '\u98c3').intern();
                decodeString(27, 688, '\0').intern();
                if (EnabledFlag.getInstance().getEnabled()) {
                    int i3 = callIndex + 113;
                    callCounter = i3 % 128;
                    int i4 = i3 % 2;
                    // recordTimestamp changes both the time buffer and the hour buffer, so both
                    // are written back under the keys the constructor reads for primaryRecord.
                    primaryRecord.recordTimestamp(l);
                    PreferenceStore.putString(decodeString(28, 149, '\0').intern(), primaryRecord.getTimeBuffer());
                    PreferenceStore.putString(decodeString(25, 205, '\uc4e4').intern(), primaryRecord.getHourBuffer());
                    decodeString(20, 230, '\u98c3').intern();
                    decodeString(27, 715, '\0').intern();
                    primaryRecord.getTimeBuffer();
                    decodeString(20, 230, '\u98c3').intern();
                    decodeString(24, 742, '\0').intern();
                    primaryRecord.getHourBuffer();
                    int i5 = callCounter + 95;
                    callIndex = i5 % 128;
                    int i6 = i5 % 2;
                }
            }
        }
    }

    /**
     * Works like accumulatePrimary, also adding to usedTimeB, but it writes to secondaryRecord and
     * its value key. Both parity branches return when seconds is zero or negative.
     */
    private void accumulateSecondary(int seconds) {
        int i1 = callIndex + 45;
        callCounter = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = seconds > 0 ? 42 : 18;
            if (i2 != 42) {
                return;
            }
        } else if (seconds <= 0) {
            return;
        }
        long previous = this.usedTimeB;
        long l = seconds;
        this.usedTimeB = previous + l;
        PreferenceStore.putLong(decodeString(32, 32, '\0').intern(), this.usedTimeB);
        decodeString(20, 230, '\u98c3').intern();
        decodeString(28, 766, '\0').intern();
        if (EnabledFlag.getInstance().getEnabled()) {
            int i2 = callIndex + 79;
            callCounter = i2 % 128;
            int i3 = i2 % 2;
            secondaryRecord.recordValue(l);
            PreferenceStore.putString(decodeString(29, 323, '\0').intern(), secondaryRecord.getValueBuffer());
            decodeString(20, 230, '\u98c3').intern();
            decodeString(28, 794, '\0').intern();
            secondaryRecord.getValueBuffer();
        }
    }

    /**
     * Works like accumulateTotal, with the same isWithinDay gate and the same addition to
     * usedTimeA, but it feeds secondaryRecord and writes its time and hour keys.
     */
    private void accumulateRemote(int seconds) {
        int i1 = callCounter + 49;
        callIndex = i1 % 128;
        update: {
            if (i1 % 2 != 0) {
                if (seconds <= 0) {
                    break update;
                }
            } else if (seconds <= 0) {
                break update;
            }
            AnalyticsCollector.getInstance();
            long l = seconds;
            if (AnalyticsCollector.isWithinDay(l)) {
                int i2 = callIndex + 79;
                callCounter = i2 % 128;
                int i3 = i2 % 2;
                usedTimeA += l;
                PreferenceStore.putLong(decodeString(32, 0, '\u92f4').intern(), usedTimeA);
                decodeString(20, 230, '\u98c3').intern();
                decodeString(28, 822, '\0').intern();
                if (EnabledFlag.getInstance().getEnabled()) {
                    secondaryRecord.recordTimestamp(l);
                    PreferenceStore.putString(decodeString(29, 294, '\ua60c').intern(), secondaryRecord.getTimeBuffer());
                    PreferenceStore.putString(decodeString(26, 352, '\ub19d').intern(), secondaryRecord.getHourBuffer());
                    decodeString(20, 230, '\u98c3').intern();
                    decodeString(28, 850, '\u563a').intern();
                    secondaryRecord.getTimeBuffer();
                    decodeString(20, 230, '\u98c3').intern();
                    decodeString(25, 878, '\u649e').intern();
                    secondaryRecord.getHourBuffer();
                }
            }
        }
        // Runs both when the update happened and when it was skipped, because the labelled block
        // is left by a break rather than a return.
        int i2 = callIndex + 101;
        callCounter = i2 % 128;
    }

    /**
     * Returns secondaryRecord's time buffer as it is, which may be the null it was built with if
     * no time was ever stored.
     */
    public final String getSecondaryToken() {
        int i = callIndex + 73;
        callCounter = i % 128;
        int i1 = i % 2;
        String s = secondaryRecord.getTimeBuffer();
        int i2 = callIndex + 3;
        callCounter = i2 % 128;
        return s;
    }

    public final String getPrimaryToken() {
        int i = callCounter + 109;
        callIndex = i % 128;
        int i1 = i % 2;
        String s = primaryRecord.getTimeBuffer();
        int i2 = callCounter + 97;
        callIndex = i2 % 128;
        int i3 = i2 % 2;
        return s;
    }

    /**
     * Both branches read the same value buffer.
     */
    public final String getSecondaryName() {
        int i = callCounter + 123;
        callIndex = i % 128;
        String s;
        if (i % 2 == 0) {
            s = secondaryRecord.getValueBuffer();
        } else {
            s = secondaryRecord.getValueBuffer();
        }
        int i1 = callIndex + 39;
        callCounter = i1 % 128;
        return s;
    }

    /**
     * Returns primaryRecord's value buffer, the one accumulatePrimary extends and persists.
     */
    public final String getPrimaryName() {
        int i = callCounter + 105;
        callIndex = i % 128;
        int i1 = i % 2;
        String s = primaryRecord.getValueBuffer();
        int i2 = callCounter + 103;
        callIndex = i2 % 128;
        return s;
    }

    /**
     * Total seconds added by accumulateTotal and accumulateRemote, including any amount restored
     * at construction. reset does not clear it.
     */
    public final long getUsedTimeA() {
        int i = callCounter + 5;
        callIndex = i % 128;
        int i1 = i % 2;
        long value = this.usedTimeA;
        int i2 = callCounter + 95;
        callIndex = i2 % 128;
        return value;
    }

    /**
     * Number of below-minimum spans counted while the SD state was not SD_AVAILABLE.
     */
    public final int getEventCountA() {
        int i = callCounter + 87;
        callIndex = i % 128;
        int i1;
        if (i % 2 == 0) {
            i1 = eventCountA;
        } else {
            i1 = eventCountA;
        }
        return i1;
    }

    /**
     * Number of below-minimum spans counted while the SD state was SD_AVAILABLE, plus every short
     * span from recordSpan with z false.
     */
    public final int getEventCountB() {
        int i = callIndex + 105;
        callCounter = i % 128;
        int i1;
        if (i % 2 != 0) {
            i1 = eventCountB;
        } else {
            i1 = eventCountB;
        }
        return i1;
    }

    /**
     * Delegates to the record, and a JSONException from it reaches the caller.
     */
    public final JSONObject getPrimaryJson() throws JSONException {
        int i = callCounter + 49;
        callIndex = i % 128;
        int i1 = i % 2;
        JSONObject object = primaryRecord.toJson();
        int i2 = callCounter + 73;
        callIndex = i2 % 128;
        int i3 = i2 % 2;
        return object;
    }

    public final JSONObject getSecondaryJson() throws JSONException {
        int i = callIndex + 121;
        callCounter = i % 128;
        int i1 = i % 2;
        JSONObject object = secondaryRecord.toJson();
        int i2 = callIndex + 57;
        callCounter = i2 % 128;
        return object;
    }

    // Decodes a string of the given length from the encoded character table.
    private static String decodeString(int length, int offset, char key) {
        char[] cs = new char[length];
        int index = 0;
        while (index < length) {
            int i3 = callCounter + 123;
            // The counter updates inside the loop do not affect the decoded chars.
            int i4 = callIndex = i3 % 128;
            int i5 = i3 % 2;
            cs[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
            index++;
            int i6 = i4 + 71;
            callCounter = i6 % 128;
            int i7 = i6 % 2;
        }
        return new String(cs);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

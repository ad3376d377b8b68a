/*
 * Schedules and performs periodic upload of collected usage statistics to a configured logs URL.
 * The constructor restores a pending flag, the next alarm time and the last sync time from
 * PreferenceStore, then arms an elapsed-realtime AlarmManager broadcast aimed at the app's own
 * package. performSync posts AnalyticsCollector's JSON once the alarm time has passed: on HTTP 200
 * the counters are reset and the alarm is pushed forward, otherwise the payload is stored by
 * saveSession for resendPending to retry. Each sync attempt that passes isTimeToRun ends, through
 * finally, by re-arming the alarm. Preference keys and messages come from decodeString, and the
 * static counters scratchIndex and lastIndex are shared by all instances.
 */
package com.lordatra.smi.banalytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.lordatra.dexpack.HttpRequestHelper;
import com.lordatra.dexpack.PreferenceStore;
import com.lordatra.dexpack.Mode;
import com.lordatra.dexpack.SdkSettings;
import com.lordatra.dexpack.ConfigState;
import com.lordatra.smi.SmiCore;

public final class UsageSyncScheduler {
    /**
     * Fetched on the first scheduleAlarm call and reused afterwards.
     */
    private AlarmManager alarmManager;
    /**
     * True while a payload is stored under the pending key, which is the same decodeString(20, 50,
     * 0x52DA) key that resendPending reads. At most one payload is held at a time.
     */
    private boolean enabled;
    /**
     * Milliseconds on the SystemClock.elapsedRealtime clock, persisted under the decodeString(18,
     * 70, 0xC3AD) key.
     */
    private long nextAlarmTime;
    /**
     * Wall-clock milliseconds, persisted under the decodeString(22, 88, 0) key.
     */
    private long lastSyncTime;

    // Index counters; their parity also selects some of the branches below
    private static int scratchIndex = 1;
    private static int lastIndex;
    private static char[] decodeTable = {};
    private static long cipherKey = -6733419893813365239L;

    // Decodes a string from the table by XOR with a position-scaled key and the given char
    private static String decodeString(int length, int offset, char key) {
        lastIndex = (scratchIndex + 89) % 128;
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
            scratchIndex = (lastIndex + 3) % 128;
            // Reads decodeTable[offset] through decodeTable[offset + length - 1], so offset +
            // length must not exceed the table length. The cast keeps only the low 16 bits of the
            // long XOR.
            buf[i] = (char) (decodeTable[offset + i] ^ i * cipherKey ^ key);
        }
        return new String(buf);
    }

    /**
     * Restricts the broadcast to this application's package. If the context lookup throws, the
     * stack trace is printed and the Intent is returned without a package.
     */
    private static Intent buildAlarmIntent() {
        SmiCore ba = SmiCore.getInstance();
        Intent alarmIntent = new Intent(decodeString(16, 34, (char) 0x4847).intern());
        try {
            Context appContext = ba.getContext().getApplicationContext();
            alarmIntent.setPackage(appContext.getPackageName());
        } catch (Exception ex) {
            ex.printStackTrace();
            return alarmIntent;
        }
        scratchIndex = (lastIndex + 99) % 128;
        return alarmIntent;
    }

    private void scheduleAlarm() {
        // For example, 15 retry minutes gives 15 * 60 * 1000 = 900000 ms.
        long delayMs = SdkSettings.getSyncRetryMinutes() * 60 * 1000;
        long requestedAlarmTime = SystemClock.elapsedRealtime() + delayMs;

        // Pulls a stored alarm back to one interval from now when it lies more than a further
        // interval beyond that. With delay 900000 and a request at 1900000, a stored 3000000
        // (1100000 beyond) is replaced, while 2500000 is kept. A time already in the past is kept
        // too.
        if (nextAlarmTime > requestedAlarmTime
                && (nextAlarmTime - requestedAlarmTime) > delayMs) {
            nextAlarmTime = requestedAlarmTime;
            scratchIndex = (lastIndex + 103) % 128;
        }

        SmiCore ba = SmiCore.getInstance();
        Context context = ba.getContext();

        // The parity of next chooses which of the two table slices supplies the service name.
        if (alarmManager == null) {
            int next = scratchIndex + 5;
            lastIndex = next % 128;
            String serviceKey;
            if (next % 2 != 0) {
                serviceKey = decodeString(4, 1, (char) 0);
            } else {
                serviceKey = decodeString(5, 0, (char) 0);
            }
            alarmManager = (AlarmManager) context.getSystemService(serviceKey.intern());
        }

        Intent alarmIntent = buildAlarmIntent();

        PendingIntent pendingIntent;
        // From API 23, where FLAG_IMMUTABLE exists, both parity branches pass that flag. Older
        // versions use FLAG_UPDATE_CURRENT.
        int sdkCheck = Build.VERSION.SDK_INT >= 23 ? 31 : 70;
        if (sdkCheck != 31) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            int next = scratchIndex + 9;
            lastIndex = next % 128;
            if (next % 2 != 0) {
                pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            }
        }

        // Cancelling the matching PendingIntent first leaves a single armed alarm.
        // ELAPSED_REALTIME does not wake the device, so delivery can be late.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                nextAlarmTime, pendingIntent);

        // The results are discarded, and these calls only advance scratchIndex and lastIndex.
        decodeString(11, 5, (char) 0).intern();
        decodeString(18, 16, (char) 0).intern();
    }

    public UsageSyncScheduler() {
        // Used only when no alarm time has been stored.
        long fallbackAlarmTime = SystemClock.elapsedRealtime() + SdkSettings.getSyncRetryMinutes() * 60 * 1000;
        String enabledKey = decodeString(20, 50, (char) 0x52DA).intern();
        enabled = PreferenceStore.contains(enabledKey);
        String alarmTimeKey = decodeString(18, 70, (char) 0xC3AD).intern();
        nextAlarmTime = PreferenceStore.getLong(alarmTimeKey, fallbackAlarmTime);
        String lastSyncKey = decodeString(22, 88, (char) 0).intern();
        lastSyncTime = PreferenceStore.getLong(lastSyncKey, System.currentTimeMillis());
        // The alarm is armed as soon as the object is built.
        scheduleAlarm();
    }

    /**
     * Replaces any stored alarm time with one interval from now, persists it, and re-arms the
     * alarm.
     */
    public final void restartAlarm() {
        scratchIndex = (lastIndex + 15) % 128;
        nextAlarmTime = SystemClock.elapsedRealtime() + SdkSettings.getSyncRetryMinutes() * 60 * 1000;
        PreferenceStore.putLong(decodeString(18, 70, (char) 0xC3AD).intern(), nextAlarmTime);
        decodeString(11, 5, (char) 0).intern();
        decodeString(28, 110, (char) 0xA0FB).intern();
        scheduleAlarm();
        scratchIndex = (lastIndex + 39) % 128;
    }

    /**
     * Returns true only when nextAlarmTime is positive and already behind the elapsed clock, so
     * zero or a negative value never triggers a sync.
     */
    private boolean isTimeToRun() {
        int next = lastIndex + 31;
        scratchIndex = next % 128;
        boolean pastAlarm = false;
        if (nextAlarmTime > 0) {
            next = scratchIndex + 59;
            lastIndex = next % 128;
            if (SystemClock.elapsedRealtime() > nextAlarmTime) {
                pastAlarm = true;
                lastIndex = (scratchIndex + 29) % 128;
            }
        }
        decodeString(11, 5, (char) 0).intern();
        decodeString(19, 138, (char) 0x47CD).intern();
        return pastAlarm;
    }

    protected final synchronized boolean isEnabled() {
        lastIndex = (scratchIndex + 55) % 128;
        boolean result = enabled;
        scratchIndex = (lastIndex + 73) % 128;
        return result;
    }

    public final synchronized void performSync() {
        scratchIndex = (lastIndex + 45) % 128;

        // Returning before the try means finally does not run, so the alarm is not re-armed on
        // this path.
        if (!isTimeToRun()) {
            decodeString(11, 5, (char) 0).intern();
            decodeString(46, 157, (char) 0).intern();
            return;
        }

        String pendingSession = null;

        try {
            String postUrl = SdkSettings.getLogsPostUrl();
            // With no URL, counters are dropped and the next alarm pushed out. The thrown
            // exception reaches catch, where saveSession(null) stores nothing.
            if (postUrl.isEmpty()) {
                AnalyticsCollector ar = AnalyticsCollector.getInstance();
                ar.resetCounters();
                resetNextAlarm();
                String msg = decodeString(36, 203, (char) 0x903B).intern();
                throw new Exception(msg);
            }

            boolean isActive;
            // Passed to postRequest, and false when no config is loaded.
            if (ConfigState.config == null) {
                isActive = false;
            } else {
                lastIndex = (scratchIndex + 119) % 128;
                isActive = ConfigState.config.isActive();
            }

            String sessionString = AnalyticsCollector.getInstance().toJson();
            decodeString(11, 5, (char) 0).intern();
            decodeString(19, 239, (char) 0x52D8).intern();
            // Kept outside the try so that catch can store the payload if postRequest throws.
            pendingSession = sessionString;
            decodeString(11, 5, (char) 0).intern();
            decodeString(19, 239, (char) 0x52D8).intern();
            if (sessionString == null || sessionString.isEmpty()) {
                String errMsg = decodeString(42, 258, (char) 0).intern();
                throw new Exception(errMsg);
            }

            HttpRequestHelper.postRequest(
                    SmiCore.getInstance().getContext(), postUrl,
                    sessionString, isActive, Mode.POST);

            // Only exactly 200 counts as success, and any other code stores the payload for
            // resendPending.
            if (HttpRequestHelper.getResponseCode() == 200) {
                AnalyticsCollector stats = AnalyticsCollector.getInstance();
                stats.resetCounters();
                resetNextAlarm();
                decodeString(11, 5, (char) 0).intern();
                decodeString(19, 239, (char) 0x52D8).intern();
                decodeString(19, 300, (char) 0xAEB6).intern();
            } else {
                saveSession(sessionString);
            }
            // Set to now minus getLastPollTime, then persisted.
            lastSyncTime = System.currentTimeMillis() - SdkSettings.getLastPollTime();
            PreferenceStore.putLong(decodeString(22, 88, (char) 0).intern(), lastSyncTime);
        } catch (Exception ex) {
            // Any failure keeps the payload when one was built. The return skips the last counter
            // update, but finally still reschedules.
            saveSession(pendingSession);
            decodeString(11, 5, (char) 0).intern();
            decodeString(35, 319, (char) 0).intern();
            return;
        } finally {
            scheduleAlarm();
        }

        lastIndex = (scratchIndex + 75) % 128;
    }

    /**
     * Retries the single stored payload. It returns if none is stored and throws if no URL is set.
     * Errors from postRequest propagate to the caller. On 200 the payload is removed and enabled
     * cleared, which lets saveSession store again; any other code leaves it in place.
     */
    public final synchronized void resendPending() throws Exception {
        String pendingKey = decodeString(20, 50, (char) 0x52DA).intern();
        String pendingSession = PreferenceStore.getString(pendingKey, null);

        if (pendingSession == null || pendingSession.isEmpty()) {
            decodeString(11, 5, (char) 0).intern();
            decodeString(30, 354, (char) 0x3939).intern();
            return;
        }

        String postUrl = SdkSettings.getLogsPostUrl();
        if (postUrl.isEmpty()) {
            AnalyticsCollector ar = AnalyticsCollector.getInstance();
            ar.resetCounters();
            String msg = decodeString(36, 203, (char) 0x903B).intern();
            throw new Exception(msg);
        }

        boolean isActive = false;
        if (ConfigState.config != null) {
            isActive = ConfigState.config.isActive();
            lastIndex = (scratchIndex + 13) % 128;
        }

        HttpRequestHelper.postRequest(SmiCore.getInstance().getContext(),
                postUrl, pendingSession, isActive, Mode.POST);

        if (HttpRequestHelper.getResponseCode() == 200) {
            PreferenceStore.remove(decodeString(20, 50, (char) 0x52DA).intern());
            enabled = false;
            decodeString(11, 5, (char) 0).intern();
            decodeString(19, 239, (char) 0x52D8).intern();
            decodeString(19, 300, (char) 0xAEB6).intern();
            scratchIndex = (lastIndex + 57) % 128;
        }
    }

    /**
     * Moves the alarm time one interval ahead and persists it, but does not re-arm AlarmManager.
     * In performSync, the finally block does that.
     */
    private void resetNextAlarm() {
        scratchIndex = (lastIndex + 115) % 128;
        nextAlarmTime = SystemClock.elapsedRealtime() + SdkSettings.getSyncRetryMinutes() * 60 * 1000;
        String alarmKey = decodeString(18, 70, (char) 0xC3AD).intern();
        PreferenceStore.putLong(alarmKey, nextAlarmTime);
        decodeString(11, 5, (char) 0).intern();
        decodeString(28, 110, (char) 0xA0FB).intern();
        lastIndex = (scratchIndex + 47) % 128;
    }

    /**
     * Stores data only when it is non-empty and no payload is pending, so null, empty or second
     * payloads are dropped. Once stored, the counters are reset and the alarm delayed, since their
     * values now live in the saved payload.
     */
    private void saveSession(String sessionData) {
        lastIndex = (scratchIndex + 41) % 128;
        if (sessionData != null) {
            scratchIndex = (lastIndex + 57) % 128;
            if (sessionData.length() > 0 && !enabled) {
                scratchIndex = (lastIndex + 35) % 128;
                decodeString(11, 5, (char) 0).intern();
                decodeString(25, 384, (char) 0).intern();
                String pendingKey = decodeString(20, 50, (char) 0x52DA).intern();
                PreferenceStore.putString(pendingKey, sessionData);
                enabled = true;
                AnalyticsCollector.getInstance().resetCounters();
                resetNextAlarm();
            }
        }
    }

    /**
     * Reads the field without synchronization, unlike isEnabled.
     */
    protected final long getLastSyncTime() {
        scratchIndex = (lastIndex + 61) % 128;
        long result = lastSyncTime;
        scratchIndex = (lastIndex + 119) % 128;
        return result;
    }
}

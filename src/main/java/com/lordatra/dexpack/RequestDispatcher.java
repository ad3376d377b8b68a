/*
 * Turns a Bundle into an EventRecord and routes it one of three ways: straight to an UploadThread,
 * into the capped log queue with a delayed one-shot upload, or into the capped post queue with a
 * recurring analytics upload. All scheduling goes through SdkSettings.executor. The static
 * periodicTask and oneShotTask handles are checked so that a new task is created only when none is
 * pending. Bundle keys and log texts come from decode, which reads the table that initDecoder
 * fills. counterA and counterB are advanced throughout and kept in 0..127 by mod 128.
 */
package com.lordatra.dexpack;

import android.content.Context;
import android.os.Bundle;

import com.lordatra.smi.SmiCore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Handles log enqueuing and periodic scheduling decisions.
 */
public final class RequestDispatcher {
    /** Key mixed into every decoded character. */
    private static long xorKey;
    /** Control-flow counter updated throughout the generated code. */
    private static int counterA;
    /** Encoded character table read by {@link #decode(int, int, char)}. */
    private static char[] encodedChars;
    /**
     * Handle of the recurring analytics upload. A non-null value blocks rescheduling, and only
     * cancelPeriodicUpload resets it to null.
     */
    private static ScheduledFuture periodicTask;
    /**
     * Handle of the latest delayed log upload. It is replaced only when the previous one is
     * missing, cancelled or done.
     */
    private static ScheduledFuture oneShotTask;
    /** Second control-flow counter updated throughout the generated code. */
    private static int counterB;

    static {
        counterB = 1;
        // Must run before any decode call, because decode reads xorKey and encodedChars.
        initDecoder();
        decode(5, 358, '\uc428').intern();
        periodicTask = null;
        oneShotTask = null;
        // counterB becomes (counterA + 25) mod 128, and the parity of the sum picks the branch
        // below.
        int step = counterA + 25;
        counterB = step % 128;
        if (step % 2 == 0) {
            try {
                ((RequestDispatcher) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Reads a message, optional Properties extras, an event name and two flags from the bundle,
     * then builds a single EventRecord stamped with currentTimestamp.
     */
    public static void enqueueRequest(Bundle bundle, boolean isEvenType) {
        String message = bundle.getString(decode(9, 0, '\0').intern());
        HashMap<String, String> extras = null;
        if (bundle.containsKey(decode(12, 9, '\0').intern())) {
            Properties props = (Properties) bundle.getSerializable(decode(12, 9, '\0').intern());
            // Each string property is copied into a fresh map. extras stays null when the bundle
            // lacks the key.
            extras = new HashMap<String, String>();
            for (String key : props.stringPropertyNames()) {
                extras.put(key, props.getProperty(key));
            }
        }

        // A missing event name becomes "", a missing header flag defaults to true and a missing
        // flagB defaults to false.
        String eventName = bundle.containsKey(decode(5, 21, '\uf603').intern())
                ? bundle.getString(decode(5, 21, '\uf603').intern()) : "";
        if (bundle.containsKey(decode(11, 26, '\0').intern())) {
            bundle.getString(decode(11, 26, '\0').intern());
        }
        boolean hasHeaders = bundle.containsKey(decode(4, 37, '\0').intern())
                ? bundle.getBoolean(decode(4, 37, '\0').intern()) : true;
        boolean flagB = bundle.containsKey(decode(3, 41, '\0').intern())
                ? bundle.getBoolean(decode(3, 41, '\0').intern()) : false;
        decode(16, 44, '\u71d9').intern();
        decode(14, 60, '\u2d2f').intern();
        decode(7, 74, '\0').intern();
        decode(13, 81, '\0').intern();
        decode(15, 94, '\u3121').intern();
        decode(8, 109, '\0').intern();

        EventRecord newEvent = new EventRecord(
                currentTimestamp(), message, extras, eventName, hasHeaders
        );

        // Even-type events skip both queues and are uploaded at once on their own thread.
        if (isEvenType) {
            new UploadThread(newEvent).start();
            return;
        }

        // Without flagB the record joins the log queue; with flagB it goes to the post queue
        // further down.
        if (!flagB) {
            // Holding the queue's lock makes the size check, eviction and offer one step for every
            // caller of this method.
            synchronized (SdkSettings.logQueue) {
                // Drop the oldest entry once the queue holds 1000 records
                if (SdkSettings.logQueue.size() == 1000) {
                    decode(20, 117, '\uc948').intern();
                    decode(20, 137, '\ua36a').intern();
                    // Removes the head, so a full queue goes from 1000 to 999 and the offer below
                    // brings it back to 1000.
                    SdkSettings.logQueue.poll();
                }
                SdkSettings.logQueue.offer(newEvent);
            }

            Context ctx = SmiCore.getInstance().getContext();
            // A delayed upload is scheduled only while logs are enabled. Otherwise records wait in
            // the queue.
            if (SdkSettings.isLogsEnabled()) {
                ScheduledFuture current = oneShotTask;
                // A burst of events shares one pending task. A new task starts only if none exists
                // or the last one was cancelled or finished, and it runs after
                // getLogUploadDelayMinutes minutes.
                if (current == null || current.isCancelled() || oneShotTask.isDone()) {
                    decode(17, 178, '\0').intern();
                    decode(32, 195, '\uadd3').intern();
                    SdkSettings.getLogUploadDelayMinutes();
                    decode(5, 227, '\ua68a').intern();
                    EventUploadTask task = new EventUploadTask(ctx);
                    oneShotTask = SdkSettings.executor.schedule(task, SdkSettings.getLogUploadDelayMinutes(), TimeUnit.MINUTES);
                }
            }
            return;
        }

        synchronized (SdkSettings.postQueue) {
            // Drop the oldest entry once the queue holds 1000 records
            if (SdkSettings.postQueue.size() == 1000) {
                decode(20, 117, '\uc948').intern();
                decode(21, 157, '\u3c7e').intern();
                SdkSettings.postQueue.poll();
            }
            SdkSettings.postQueue.offer(newEvent);
        }
        // This path does not check the logs setting, because schedulePeriodicUpload applies the
        // analytics setting itself.
        schedulePeriodicUpload(SmiCore.getInstance().getContext());
    }

    /**
     * Starts a fixed-delay AnalyticsUploadTask whose first run and interval both equal
     * getAnalyticsUploadMinutes. It returns early if analytics is disabled or periodicTask is
     * already set.
     */
    public static void schedulePeriodicUpload(Context ctx) {
        int step = counterA + 13;
        counterB = step % 128;
        int parity = step % 2;
        if (SdkSettings.isAnalyticsEnabled()) {
            int checkStep = counterA + 73;
            counterB = checkStep % 128;
            if (checkStep % 2 != 0) {
                if (periodicTask != null) {
                    int exitStep = counterB + 27;
                    counterA = exitStep % 128;
                    int exitParity = exitStep % 2;
                    return;
                }
            } else {
                ScheduledFuture current = periodicTask;
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
                if (current != null) {
                    int exitStep = counterB + 27;
                    counterA = exitStep % 128;
                    int exitParity = exitStep % 2;
                    return;
                }
            }
            decode(17, 178, '\0').intern();
            decode(32, 232, '\0').intern();
            SdkSettings.getAnalyticsUploadMinutes();
            decode(5, 227, '\ua68a').intern();
            // The interval is read only here, so a changed setting applies only after
            // cancelPeriodicUpload followed by a new call.
            periodicTask = SdkSettings.executor.scheduleWithFixedDelay(
                    new AnalyticsUploadTask(ctx),
                    SdkSettings.getAnalyticsUploadMinutes(), SdkSettings.getAnalyticsUploadMinutes(), TimeUnit.MINUTES
            );
        }
        // On exit counterA becomes (counterB + 27) mod 128. For example, counterB 110 gives 137
        // mod 128 = 9.
        int endStep = counterB + 27;
        counterA = endStep % 128;
        int endParity = endStep % 2;
    }

    /**
     * Schedules one AnalyticsUploadTask 20 seconds ahead when analytics is enabled. No handle is
     * kept, so each call adds another run.
     */
    public static void scheduleDelayedUpload(Context ctx) {
        int step = counterB + 81;
        counterA = step % 128;
        if (step % 2 != 0) {
            boolean allowed = SdkSettings.isAnalyticsEnabled();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
            if (!allowed) {
                return;
            }
        } else if (!SdkSettings.isAnalyticsEnabled()) {
            return;
        }
        decode(17, 178, '\0').intern();
        decode(45, 264, '\u2bb2').intern();
        SdkSettings.executor.schedule(new AnalyticsUploadTask(ctx), 20L, TimeUnit.SECONDS);
        int endStep = counterB + 101;
        counterA = endStep % 128;
        int endParity = endStep % 2;
    }

    /**
     * Stops the recurring upload if one is set and clears the handle so schedulePeriodicUpload can
     * create a new one. The counter parity decides whether a running upload may be interrupted
     * (true) or left to finish (false).
     */
    public static void cancelPeriodicUpload() {
        if (periodicTask != null) {
            int step = counterB + 73;
            counterA = step % 128;
            if (step % 2 == 0) {
                decode(17, 178, '\0').intern();
                decode(25, 309, '\0').intern();
                periodicTask.cancel(false);
            } else {
                decode(37, 31635, '\0').intern();
                decode(19, 23193, '\0').intern();
                periodicTask.cancel(true);
            }
            periodicTask = null;
        }
        int endStep = counterB + 27;
        counterA = endStep % 128;
        if (endStep % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Formats the current time with a decoded pattern in a decoded time zone, then replaces one
     * decoded character with another. A new SimpleDateFormat is built per call, so no formatter is
     * shared between threads.
     */
    public static String currentTimestamp() {
        DateFormat fmt = new SimpleDateFormat(decode(19, 334, '\0').intern());
        fmt.setTimeZone(TimeZone.getTimeZone(decode(3, 353, '\0').intern()));

        String formatted = fmt.format(new Date())
                .replace(decode(1, 356, '\uc5fa').intern(), decode(1, 357, '\u448a').intern());
        int step = counterA + 45;
        counterB = step % 128;
        int parity = step % 2;
        return formatted;
    }

    /** Decodes {@code length} characters of the encoded table starting at {@code offset}. */
    private static String decode(int length, int offset, char key) {
        // Callers must keep offset + length within encodedChars, since each output char reads one
        // table entry.
        int step = counterA + 23;
        counterB = step % 128;
        int parity = step % 2;
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int base = counterA;
            int innerStep = base + 49;
            counterB = innerStep % 128;
            int innerParity = innerStep % 2;
            // Output char i is table[offset + i] XOR (i * xorKey) XOR key, narrowed to 16 bits. At
            // i = 0 the xorKey term is zero, so only the table entry and key mix.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ key);
            index++;
            int outerStep = base + 93;
            counterB = outerStep % 128;
            int outerParity = outerStep % 2;
        }
        return new String(chars);
    }

    /**
     * Sets the shared key and table that decode reads. The static initializer calls this before
     * the first decode.
     */
    static void initDecoder() {
        xorKey = -7680727849962347931L;
        encodedChars = new char[]{};
    }

    /**
     * Returns Object's identity-based hash, ignoring any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}

package com.lordatra.dexpack;

import android.content.Context;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Manages scheduled task that periodically polls system roaming status.
 */
public final class ScheduledPoller {
    
    // Counters driving the opaque branch checks
    static int mutationIndex = 1;
    static int mutationCounter;
    
    // Key material for string decoding
    private static char keyC;
    private static char keyA;
    private static char keyB;
    private static char keyD;
    
    // Task execution handle
    private ScheduledFuture future = null;
    private TimerTask task;
    
    // Decoded string constant, also read by the poll task
    static String label;
    
    Context context = null;

    static {
        initKeys();
        label = decodeString("").intern();
        int next = mutationCounter + 81;
        mutationIndex = next % 128;
        if (next % 2 == 0) {
            ((ScheduledPoller) null).superHashCode();
        }
    }

    public ScheduledPoller(Context ctx) {
        this.context = ctx;
    }

    /** Returns whether the two flags differ. */
    static boolean differs(boolean a, boolean b) {
        int next = mutationIndex + 65;
        mutationCounter = next % 128;
        boolean result;
        if (next % 2 != 0) {
            decodeString("").intern();
            decodeString("").intern();
            try {
                int[] empty = null;
                int len = empty.length;
            } catch (Throwable t) {
                throw t;
            }
            result = a != b;
        } else {
            decodeString("").intern();
            decodeString("").intern();
            result = a != b;
        }
        
        if (result) {
            mutationCounter = (mutationIndex + 95) % 128;
            return true;
        }
        
        mutationIndex = (mutationCounter + 93) % 128;
        return false;
    }

    /** Starts the periodic roaming status check at the given interval. */
    public final void schedule(int intervalMinutes) {
        task = new PollTask(this);
        future = SdkSettings.executor.scheduleWithFixedDelay(task, 
                    intervalMinutes, 
                    intervalMinutes, 
                    TimeUnit.MINUTES);
        mutationIndex = (mutationCounter + 35) % 128;
    }

    /**
     * Cancels the scheduled poll task and cleans up.
     */
    public final void stop() {
        decodeString("").intern();
        ScheduledFuture current = future;
        if (current != null) {
            mutationIndex = (mutationCounter + 15) % 128;
            current.cancel(false);
        }
        future = null;
        task = null;
        mutationCounter = (mutationIndex + 99) % 128;
    }

    /** Decodes an encoded string constant at runtime. */
    private static String decodeString(String str) {
        char[] input = null;
        int next = mutationIndex + 69;
        mutationCounter = next % 128;
        if (str != null) {
            input = str.toCharArray();
            mutationIndex = (mutationCounter + 113) % 128;
        }
        char[] output = new char[input.length];
        char[] chunk = new char[2];
        int i = 0;
        while (i < input.length) {
            chunk[0] = input[i];
            chunk[1] = input[i + 1];
            TeaDecipher.decipherBlock(chunk, keyC, keyA, keyB, keyD);
            output[i] = chunk[0];
            output[i + 1] = chunk[1];
            i += 2;
        }
        // The first decoded char holds the length of the string
        String decoded = new String(output, 1, output[0]);
        mutationCounter = (mutationIndex + 117) % 128;
        return decoded;
    }

    /** Initializes the string decoding keys. */
    static void initKeys() {
        keyA = (char) 0x19FD;
        keyB = (char) 0x2DDE;
        keyD = (char) 0x1160;
        keyC = (char) 0x5309;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

/*
 * Runs on a timer to compare the device's current network roaming flag, read from the
 * TelephonyManager reached through the owning poller's context, with the flag cached in
 * ConfigState. When they differ, it stores the new value. Then, unless SD work is paused, it calls
 * SdkSettings.refreshSession when roaming and SdkSettings.reportStatus otherwise, and swallows any
 * exception from those calls. String constants, including the system service name, are built at
 * run time by decodeString.
 */
package com.lordatra.dexpack;

import android.telephony.TelephonyManager;

import java.util.TimerTask;

/** Timer task that checks roaming status periodically and triggers session refresh. */
final class PollTask extends TimerTask {

    /**
     * Poller that created this task; its context is used for the system service lookup.
     */
    private ScheduledPoller owner;
    
    private static int runIndex = 1;
    private static int runCount;
    private static int[] decodeKey = {};

    PollTask(ScheduledPoller parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        // Check roaming status
        String tag = ScheduledPoller.label;
        decodeString(new int[]{}, 29).intern();
        
        boolean roaming = ((TelephonyManager) owner.context.
                getSystemService(decodeString(new int[]{}, 5).intern())).isNetworkRoaming();
        
        // Check if roaming status changed
        if (ScheduledPoller.differs(roaming, ConfigState.isRoaming())) {
            runCount = (runIndex + 55) % 128;
            // The cached flag is updated before any session call, so the next run compares against
            // the new value even if that call throws.
            ConfigState.setRoaming(roaming);
            
            // While paused, the change is still recorded but no session call is made.
            if (!ConfigState.isSdPaused()) {
                int next = runCount + 41;
                runIndex = next % 128;
                
                try {
                    if (next % 2 == 0) {
                        ((PollTask) null).superHashCode();
                    }
                    if (roaming) {
                        SdkSettings.refreshSession();
                    } else {
                        SdkSettings.reportStatus();
                    }
                } catch (Exception e) {
                    String tag2 = ScheduledPoller.label;
                    decodeString(new int[]{}, 28).intern();
                }
            }
        }
    }

    /**
     * Each pair of ints becomes four chars (high then low 16 bits of each), decrypted as one block
     * by BlowfishCore. The first length chars form the result, so encoded must have an even size
     * and length must not exceed twice that size.
     */
    private static String decodeString(int[] encoded, int length) {
        char[] temp = new char[4];
        char[] output = new char[encoded.length << 1];
        // A copy is passed so the shared key array itself is never handed to cryptBlock.
        int[] keys = (int[]) decodeKey.clone();
        
        int idx = 0;
        while (idx < encoded.length) {
            runCount = (runIndex + 31) % 128;
            temp[0] = (char) (encoded[idx] >> 16);
            temp[1] = (char) encoded[idx];
            temp[2] = (char) (encoded[idx + 1] >> 16);
            temp[3] = (char) encoded[idx + 1];
            
            BlowfishCore.cryptBlock(temp, keys, false);
            output[idx << 1] = temp[0];
            output[(idx << 1) + 1] = temp[1];
            output[(idx << 1) + 2] = temp[2];
            output[(idx << 1) + 3] = temp[3];
            
            idx += 2;
            runIndex = (runCount + 93) % 128;
        }
        
        return new String(output, 0, length);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

/*
 * When run, this cancels the pending scheduled task in SdkController, but only if one exists and
 * the controller reports no last error. It then hands the context, the result and the controller's
 * current error to SdkController.processResult. If that returns true and the result's SD state is
 * not WIFI, it schedules a RETRY action through RateLimiter with the controller's state code.
 * Exceptions from the processing and scheduling step are caught and not rethrown.
 */
package com.lordatra.dexpack;

import android.content.Context;

import com.lordatra.smi.SmiCore;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiResult;

final class CancelTask implements Runnable {
    private static long xorSeed;
    private static int stateCounter;
    private static int seedCounter;
    private static char xorMask;
    private static int xorSalt;
    /**
     * The controller, context and result are captured at construction and read only in run.
     */
    private SdkController controller;
    private Context context;
    private SmiResult result;

    static {
        seedCounter = 0;
        stateCounter = 1;
        xorSeed = 0;
        xorMask = '\ub511';
        xorSalt = 0;
    }

    CancelTask(SdkController controller, Context context, SmiResult result) {
        this.controller = controller;
        this.context = context;
        this.result = result;
    }

    @Override
    public final void run() {
        stateCounter = (seedCounter + 125) % 128;
        if (SdkController.scheduledTask != null) {
            int next = stateCounter + 85;
            seedCounter = next % 128;
            Exception lastError = SdkController.getLastError(controller);
            if (next % 2 != 0) {
                ((CancelTask) null).superHashCode();
            }
            // The scheduled task is cancelled only when no error is recorded, so an errored
            // controller leaves it in place.
            if (lastError == null) {
                SdkController.scheduledTask.cancel(false);
                seedCounter = (stateCounter + 21) % 128;
            }
        }
        try {
            String tag = SdkController.TAG;
            decode("", '\0', "\0\0\0\0", "", 0).intern();
            // getLastError is called again here instead of reusing lastError, so processResult
            // sees the error as it stands at this moment.
            if (SdkController.processResult(this.context, this.result, SdkController.getLastError(controller))
                    && (this.result.getSdState() != SdState.WIFI)) {
                // The retry is scheduled with the application context from SmiCore, not with the
                // context given to this task.
                RateLimiter.schedule(SmiCore.getInstance().getContext(), RateLimiter.Action.RETRY,
                        controller.getStateCode());
            }
        } catch (Exception e) {
            String tag = SdkController.TAG;
            decode("", '\0', "\0\0\0\0", "", 0).intern();
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(String stateText, char mask, String counterText, String encoded, int counterOffset) {
        char[] data = null;
        if (encoded != null) {
            int next = seedCounter + 77;
            stateCounter = next % 128;
            data = encoded.toCharArray();
            if (next % 2 == 0) {
                ((CancelTask) null).superHashCode();
            }
        }
        char[] counter = null;
        if (counterText != null) {
            int next = seedCounter + 13;
            stateCounter = next % 128;
            counter = counterText.toCharArray();
            if (next % 2 == 0) {
                int trap = ((Object[]) null).length;
            }
            seedCounter = (stateCounter + 49) % 128;
        }
        // state and counter are cloned before they are changed. The first state char is then XORed
        // with mask, and the third counter char is raised by counterOffset.
        char[] state = ((char[]) (stateText != null ? stateText.toCharArray() : null)).clone();
        char[] counterCopy = counter.clone();

        state[0] = ((char) (mask ^ state[0]));
        counterCopy[2] += (char) counterOffset;

        int length = data.length;
        char[] output = new char[length];
        // For each position, KeySchedule.advance first updates state and counterCopy. The output
        // char is then data[i] XORed with state[(i+3)%4], xorSeed, xorSalt and xorMask. For
        // example, i=0 reads state[3] and i=1 reads state[0], so state needs at least four chars.
        for (int i = 0; i < length; i++) {
            KeySchedule.advance(state, counterCopy, i);
            output[i] = (char) (int) (data[i] ^ state[((i + 3) % 4)] ^ xorSeed ^ xorSalt ^ xorMask);
        }
        return new String(output);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

/*
 * Processes an SmiResult in the background. When SmiCore has a context, it initialises RateLimiter
 * with it and then passes the result to SdkController.processResult with no error. A missing
 * context skips both calls without notice. Exceptions are caught, so run returns normally, and the
 * decode calls after the try run on either path.
 */
package com.lordatra.dexpack;

import android.content.Context;

import com.lordatra.smi.SmiCore;
import com.lordatra.smi.SmiResult;

final class UploadTask implements Runnable {
    private static int seedCounter;
    private static int stateCounter;
    private static int charOffset;
    private SmiResult result;

    static {
        stateCounter = 1;
        seedCounter = 0;
        charOffset = 111;
    }

    UploadTask(SmiResult result) {
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            Context context = SmiCore.getInstance().getContext();
            if (context != null) {
                int next = seedCounter + 89;
                stateCounter = next % 128;
                // RateLimiter.init always precedes processResult here, so both use the same
                // SmiCore context.
                RateLimiter.init(context);
                // null is passed as the error, unlike CancelTask, which passes the controller's
                // last error.
                SdkController.processResult(context, result, null);
                if (next % 2 == 0) {
                    ((UploadTask) null).superHashCode();
                }
            }
        } catch (Exception e) {
            String tag = SdkController.TAG;
            decode("", 209, false, 29, 4).intern();
        }
        decode("", 211, false, 20, 1).intern();
        decode("", 208, false, 25, 12).intern();
        int next = seedCounter + 57;
        stateCounter = next % 128;

        if (next % 2 == 0) {
            int trap = ((Object[]) null).length;
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded, int shift, boolean reverse, int length, int rotation) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is the source char plus shift minus charOffset. For example, source 100
            // with shift 209 gives 100+209-111=198.
            result[i] = (char) (source[i] + shift);
            result[i] -= charOffset;
        }
        // This rotates left by rotation places, so "abcde" with rotation 1 becomes "bcdea". With
        // rotation 0 the array stays as it is.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, result, split, rotation);
            System.arraycopy(copy, rotation, result, 0, split);
        }
        // Reversal is applied after the rotation and replaces result with a new array in backward
        // order.
        if (reverse) {
            int state = stateCounter;
            int next = state + 31;
            seedCounter = next % 128;
            char[] reversed = new char[length];
            next = state + 121;
            seedCounter = next % 128;
            for (int j = 0; j < length; j++) {
                reversed[j] = result[length - j - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

/*
 * Reports the outcome of an operation through ErrorReporter. On each callback it logs the status,
 * then builds a JSON object from the status, the start time and attempt given at construction, the
 * duration and a code. The JSON text is sent to ErrorReporter.report under a success or a failure
 * category. If any put fails, the report still goes out with whatever the object already holds.
 * The status name is sent instead only when the JSON text is empty.
 */
package com.lordatra.dexpack;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

final class EventLogger implements ResultCallback {
    private static int[] keyData;
    private static int seedCounter;
    private static int stateCounter;
    /**
     * attempt and startTime are fixed per instance and copied into every report that this callback
     * sends.
     */
    private int attempt;
    private long startTime;

    static {
        seedCounter = 0;
        stateCounter = 1;
        keyData = new int[]{};
    }

    @Override
    public final void onResult(EventTypes.Status status, long duration, int code) {
        Log.i(SdkController.TAG, decode(new int[]{}, 31).intern() + status.name());

        JSONObject json = new JSONObject();
        String str = status.name();
        boolean failed = false;
        try {
            try {
                json.put(decode(new int[]{}, 12).intern(), status.name());
                json.put(decode(new int[]{}, 14).intern(), this.startTime);
                json.put(decode(new int[]{}, 17).intern(), this.attempt);
                json.put(decode(new int[]{}, 17).intern(), duration);
                json.put(decode(new int[]{}, 20).intern(), code);
            } catch (Exception e) {
                String tag = SdkController.TAG;
                decode(new int[]{}, 10).intern();
                failed = true;
            }
        } catch (Throwable t) {
            TextUtils.isEmpty(json.toString());
            throw t;
        }
        // str starts as the status name and is replaced by the JSON text unless that text is
        // empty.
        if (!TextUtils.isEmpty(json.toString())) {
            str = json.toString();
            if (failed) {
                seedCounter = (stateCounter + 95) % 128;
            }
        }
        String tag = SdkController.TAG;
        decode(new int[]{}, 27).intern();
        // The category starts as FAILURE and becomes SUCCESS only for the SUCCESS status, so every
        // other status is reported as a failure.
        String category = ErrorReporter.resolve(ErrorReporter.Category.FAILURE);

        if (EventTypes.Status.SUCCESS == status) {
            int next = seedCounter + 85;
            stateCounter = next % 128;

            if (next % 2 == 0) {
                category = ErrorReporter.resolve(ErrorReporter.Category.SUCCESS);
                int trap = ((Object[]) null).length;
            } else {
                category = ErrorReporter.resolve(ErrorReporter.Category.SUCCESS);
            }
        }
        ErrorReporter.report(category, ErrorReporter.resolve(ErrorReporter.Action.RESULT), str, -1);
    }

    EventLogger(long startTime, int attempt) {
        this.startTime = startTime;
        this.attempt = attempt;
    }

    // Decodes an obfuscated string constant.
    private static String decode(int[] encoded, int length) {
        int next = stateCounter + 87;
        seedCounter = next % 128;
        char[] block;
        char[] output;
        int[] key;
        if (next % 2 != 0) {
            block = new char[3];
            output = new char[encoded.length * 0];
            key = keyData.clone();
        } else {
            block = new char[4];
            output = new char[encoded.length << 1];
            key = keyData.clone();
        }

        // The loop reads ints in pairs. Each int splits into a high and a low 16-bit char, filling
        // a four-char block that BlowfishCore.cryptBlock processes with the false flag. For
        // example, 0x00410042 gives the chars 0x41 and 0x42. Four chars go out per pair, so output
        // is twice encoded.length, and length must not exceed that.
        for (int i = 0; i < encoded.length; i += 2) {
            stateCounter = (seedCounter + 57) % 128;

            block[0] = ((char) (encoded[i] >> 16));
            block[1] = ((char) encoded[i]);
            block[2] = ((char) (encoded[(i + 1)] >> 16));
            block[3] = ((char) encoded[(i + 1)]);

            // cryptBlock receives a clone of keyData, so any change it makes to the key never
            // reaches the static array.
            BlowfishCore.cryptBlock(block, key, false);

            output[(i << 1)] = block[0];
            output[((i << 1) + 1)] = block[1];
            output[((i << 1) + 2)] = block[2];
            output[((i << 1) + 3)] = block[3];
        }
        return new String(output, 0, length);
    }
}

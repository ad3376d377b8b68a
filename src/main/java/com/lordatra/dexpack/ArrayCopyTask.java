/*
 * Replaces the shared host list in SdkController with the strings of a JSON array when run. The
 * list is cleared first if it has entries, and then each element is appended in array order. An
 * element that cannot be read as a string is skipped, and the copy continues with the next index.
 */
package com.lordatra.dexpack;

import org.json.JSONArray;
import org.json.JSONException;

final class ArrayCopyTask implements Runnable {
    private JSONArray values;
    private static int stateCounter;
    private static int seedCounter;
    private static long xorKey;

    static {
        stateCounter = 1;
        seedCounter = 0;
        xorKey = -6639676945657224326L;
        cipherData = new char[]{};
    }

    @Override
    public final void run() {
        // stateCounter and seedCounter are static and shared by run and decode; every update is
        // taken modulo 128, so each stays in 0..127.
        seedCounter = (stateCounter + 51) % 128;

        if (!SdkController.getHosts().isEmpty()) {
            seedCounter = (stateCounter + 27) % 128;

            SdkController.getHosts().clear();
        }
        seedCounter = (stateCounter + 65) % 128;

        for (int i = 0; i < values.length(); i++) {
            try {
                SdkController.getHosts().add(values.getString(i));
            } catch (JSONException e) {
                String tag = SdkController.TAG;
                decode(0, '\u82dd', 40).intern();
            }
        }
    }

    ArrayCopyTask(JSONArray values) {
        this.values = values;
    }

    // Decodes an obfuscated string constant.
    private static String decode(int offset, char mask, int length) {
        char[] chars = new char[length];

        int i = 0;
        while (i < length) {
            int seed = seedCounter;
            stateCounter = (seed + 65) % 128;

            // Char i is the stored char at offset+i XORed with i times xorKey and with mask, cut
            // back to its low 16 bits.
            chars[i] = ((char) (cipherData[(offset + i)] ^ i * xorKey ^ mask));
            i++;
            stateCounter = (seed + 71) % 128;
        }
        String str = new String(chars);
        return str;
    }

    private static char[] cipherData;
}

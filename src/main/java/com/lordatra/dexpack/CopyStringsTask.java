/*
 * Replaces the shared topic list in SdkController with the strings of a JSON array. The list is
 * cleared when it is not empty, and then the elements are appended in order. Any element that
 * cannot be read as a string is skipped, so the list may end up shorter than the array.
 */
package com.lordatra.dexpack;

import org.json.JSONArray;
import org.json.JSONException;

final class CopyStringsTask implements Runnable {
    private static char[] cipherData;
    private static long xorKey;
    private static int seedCounter;
    private static int stateCounter;
    private JSONArray values;

    static {
        seedCounter = 0;
        stateCounter = 1;
        xorKey = 2595523576963207878L;
        cipherData = new char[]{};
    }

    CopyStringsTask(JSONArray values) {
        this.values = values;
    }

    @Override
    public final void run() {
        // seedCounter and stateCounter are static and updated modulo 128, so they always hold
        // values from 0 to 127.
        stateCounter = (seedCounter + 73) % 128;

        if (!SdkController.getTopics().isEmpty()) {
            SdkController.getTopics().clear();
        }
        for (int i = 0; i < values.length(); i++) {
            stateCounter = (seedCounter + 83) % 128;
            try {
                SdkController.getTopics().add(values.getString(i));
            } catch (JSONException e) {
                String tag = SdkController.TAG;
                decode(0, '\u5bff', 40).intern();
            }
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(int offset, char mask, int length) {
        stateCounter = (seedCounter + 93) % 128;

        char[] chars = new char[length];
        // Each char is cipherData[offset+i] XORed with i times xorKey and with mask, kept to 16
        // bits. For example, i=0 leaves only the XOR with mask.
        for (int i = 0; i < length; i++) {
            chars[i] = ((char) (cipherData[(offset + i)] ^ i * xorKey ^ mask));
            stateCounter = (seedCounter + 3) % 128;
        }
        String str = new String(chars);
        int next = seedCounter + 37;
        stateCounter = next % 128;

        if (next % 2 == 0) {
            int trap = ((Object[]) null).length;
            return str;
        }
        return str;
    }
}

/*
 * A Runnable that ProcessLogListener starts on its own thread to reset the VPN. It logs a decoded
 * message, stops the VPN through SdManager, clears the reconnecting flag that kept a second
 * refresh from starting, and counts a retry. decryptString copies a state array from the seed and
 * a key array from keyText. For each index it calls CharMixer.mix, then combines the input
 * character with a state entry, decodeKey, intMask and charMask.
 */
package com.lordatra.smi;

import com.lordatra.dexpack.CharMixer;
import com.lordatra.smi.internal.SdManager;

final class StatusRefreshTask implements Runnable {
    private static char charMask;
    private static int intMask;
    private static int decodeOffset;
    private static long decodeKey = 4933177546121982645L;
    private static int decodeIndex = 1;

    @Override
    public final void run() {
        int step = decodeOffset + 73;
        decodeIndex = step % 128;
        int parity = step % 2;
        SdManager.getInstance();
        SdManager.logDebug(decryptString("", '\u399d', 0, "", "").intern());
        SdManager.getInstance().stopVpn(true);
        // Clearing reconnecting lets the next matching log line start a new refresh thread.
        SmiActivityLifecycle.setReconnecting(false);
        // countRetry moves toward the cap of 3 that makes ProcessLogListener stop acting.
        SmiActivityLifecycle.countRetry();
        int nextStep = decodeOffset + 1;
        decodeIndex = nextStep % 128;
        if (nextStep % 2 != 0) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Decodes a string using the seed and key text.
    private static String decryptString(String seed, char key, int shift, String keyText, String data) {
        Object source = seed;
        int step = decodeOffset + 13;
        decodeIndex = step % 128;
        int parity = step % 2;
        // Null text is passed through as a null array rather than converted.
        char[] input = (char[]) (data != null ? data.toCharArray() : data);
        char[] keyChars = (char[]) (keyText != null ? keyText.toCharArray() : keyText);
        if (seed != null) {
            int seedStep = decodeIndex + 33;
            decodeOffset = seedStep % 128;
            int seedParity = seedStep % 2;
            source = seed.toCharArray();
        }
        // The edits below and the mix calls work on state and keyState. Cloning keeps the arrays
        // taken from seed and keyText unchanged.
        char[] state = (char[]) ((char[]) source).clone();
        char[] keyState = (char[]) keyChars.clone();
        // key is folded into state[0] and shift is added to keyState[2] before any mixing. The
        // seed therefore needs at least one character and keyText at least three.
        state[0] = (char) (key ^ state[0]);
        keyState[2] += (char) shift;
        int length = input.length;
        char[] output = new char[length];
        int index = 0;
        while (index < length) {
            int loopStep = decodeOffset + 11;
            decodeIndex = loopStep % 128;
            if (loopStep % 2 == 0) {
                CharMixer.mix(state, keyState, index);
                output[index] = (char) (int) (((input[index] & state[index >>> 5 << 4] ^ decodeKey) & intMask) - charMask);
                index += 96;
                continue;
            }
            CharMixer.mix(state, keyState, index);
            // The state index cycles through (i + 3) % 4, so i = 0 uses state[3], i = 1 uses
            // state[0], and i = 4 uses state[3] again. The long decodeKey is truncated to 16 bits
            // with the result.
            output[index] = (char) (int) (input[index] ^ state[(index + 3) % 4] ^ decodeKey ^ intMask ^ charMask);
            index++;
        }
        return new String(output);
    }
}

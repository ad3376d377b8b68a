package com.lordatra.dexpack;

// Placeholder for one of the SDK's string-hiding helpers. The hidden strings and their key
// tables are not part of this project, and no decoder is written for them: this helper leaves
// its input as it is, so every hidden string stays unreadable.
public final class CharMixer {
    private CharMixer() {
    }

    public static void mix(char[] state, char[] keyState, int index) {
    }
}

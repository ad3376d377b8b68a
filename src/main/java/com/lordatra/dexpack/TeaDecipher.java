package com.lordatra.dexpack;

// Placeholder for one of the SDK's string-hiding helpers. The hidden strings and their key
// tables are not part of this project, and no decoder is written for them: this helper leaves
// its input as it is, so every hidden string stays unreadable.
public final class TeaDecipher {
    private TeaDecipher() {
    }

    public static void decipherBlock(char[] block, char key0, char key1, char key2, char key3) {
    }
}

package com.lordatra.dexpack;

// Placeholder for one of the SDK's string-hiding helpers. The hidden strings and their key
// tables are not part of this project, and no decoder is written for them: this helper leaves
// its input as it is (its index helpers answer 0), so every hidden string stays unreadable.
public final class IntMath {
    private IntMath() {
    }

    public static int divide(int value, int size) {
        return 0;
    }

    public static int remainder(int value, int size) {
        return 0;
    }

    public static int previousIndex(int index, int size) {
        return 0;
    }

    public static int affineIndex(int row, int column, int size) {
        return 0;
    }
}

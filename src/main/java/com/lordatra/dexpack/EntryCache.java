/*
 * Keeps a static list of CacheEntry objects that is created on first use. addEntry checks its
 * strings through validateArgs, turns the expiry into a count of 2 ms granules and appends a new
 * entry, while clearEntries empties the list. Static initialisation must call initKeys before its
 * first decodeString call, because decodeString folds keyChar, keyInt and keyLong into every
 * output character. Nearly every method steps the shared counters guardState and guardCounter
 * modulo 128.
 */
package com.lordatra.dexpack;

import java.util.AbstractCollection;
import java.util.ArrayList;

public final class EntryCache {
    /**
     * keyChar, keyInt and keyLong are set only by initKeys and are mixed into each character that
     * decodeString produces.
     */
    private static char keyChar;
    private static int keyInt;
    private static long keyLong;
    /**
     * guardCounter starts at 1 and guardState at 0. Methods derive one from the other by adding a
     * constant and keep the result mod 128.
     */
    private static int guardCounter = 1;
    private static long highMinGranMillis;
    private static long defaultDurationMillis;
    private static ArrayList<CacheEntry> entries;
    private static int guardState;

    static {
        // initKeys runs first so that the decodeString call below already sees the key values. The
        // decoded string is discarded after interning.
        initKeys();
        decodeString("", -1226637796, "", '\u995c', "\0\0\0\0").intern();
        // The 2 ms granularity and the 60000 ms default lifetime drive the expiry arithmetic in
        // addEntry.
        highMinGranMillis = 2L;
        defaultDurationMillis = 60000L;
        entries = null;
        // At class load guardCounter is 1, so i is 126 and guardState becomes 126. Because 126 is
        // even, the try block is skipped.
        int i = guardCounter + 125;
        guardState = i % 128;
        if (i % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static void addEntry(long expiresAt, String key, String value) {
        int i = guardCounter + 125;
        guardState = i % 128;
        int i1 = i % 2 != 0 ? 45 : 82;
        // validateArgs receives value as its first argument and key as its second, so its
        // immediate non-empty check applies to this method's value.
        boolean valid = validateArgs(value, key);
        if (i1 != 82) {
            try {
                ((EntryCache) null).super$hashCode();
            } catch (Throwable e) {
                throw e;
            }
            if (!valid) {
                return;
            }
        } else if (!valid) {
            return;
        }
        // now and currentTime are separate clock reads. currentTime drives the expiry arithmetic,
        // and now is used only in the zero test below.
        long now = System.currentTimeMillis();
        long currentTime = System.currentTimeMillis();
        // An expiry that is not in the future is pushed 60000 ms later. For example, expiresAt
        // 10000 ms in the past becomes 50000 ms ahead, giving durationMs 50000 and 25000 cycles of
        // 2 ms.
        if (expiresAt <= currentTime) {
            expiresAt += defaultDurationMillis;
            int i3 = guardState + 97;
            guardCounter = i3 % 128;
            int i4 = i3 % 2;
        }
        long durationMs = expiresAt - currentTime;
        long granularity = highMinGranMillis;
        long timeCycles = durationMs / granularity;
        // If the expiry is still not ahead, the default lifetime is used instead. For example,
        // expiresAt 100000 ms in the past becomes 40000 ms in the past, timeCycles is -20000, and
        // cycles becomes 60000 / 2 = 30000.
        long cycles = timeCycles <= 0L ? defaultDurationMillis / granularity : timeCycles;
        decodeString("", 0, "", '\u085e', "\0\0\0\0").intern();
        decodeString("", 1768591242, "", '\0', "\0\0\0\0").intern();
        decodeString("", 0, "", '\u085e', "\0\0\0\0").intern();
        decodeString("", 0, "", '\u2ede', "\0\0\0\0").intern();
        // When the clock value plus the cycle count sums to exactly zero, the method returns
        // without adding an entry.
        if (now + cycles == 0L) {
            decodeString("", 0, "", '\0', "\0\0\0\0").intern();
            return;
        }
        CacheEntry entry = new CacheEntry((byte) 0);
        decodeString("", 1010451502, "", '\0', "\0\0\0\0").intern();
        // The list is created on the first add, so entries stays null until then and clearEntries
        // has to test for that.
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.add(entry);
    }

    /**
     * Returns true at once when key is non-null and non-empty. Otherwise value must be non-null,
     * non-empty and equal to a string from decodeString, and any failed check returns false.
     */
    private static boolean validateArgs(String key, String value) {
        if (key != null) {
            int i = guardCounter + 117;
            guardState = i % 128;
            int i1 = i % 2;
            if (!key.isEmpty()) {
                int i2 = guardState + 55;
                guardCounter = i2 % 128;
                int i3 = i2 % 2;
                return true;
            }
        }
        if (value == null) {
            decodeString("", 0, "", '\0', "\0\0\0\0").intern();
            decodeString("", 573794746, "", '\u525b', "\0\0\0\0").intern();
            return false;
        }
        int i = guardState + 17;
        guardCounter = i % 128;
        int i1 = i % 2;
        if (value.isEmpty()) {
            decodeString("", 0, "", '\0', "\0\0\0\0").intern();
            decodeString("", 573794746, "", '\u525b', "\0\0\0\0").intern();
            return false;
        }
        int i2 = guardState + 49;
        guardCounter = i2 % 128;
        if (i2 % 2 != 0) {
            if (!value.equals(decodeString("", 1593796398, "", '\u7982', "\0\0\0\0").intern())) {
                decodeString("", 0, "", '\0', "\0\0\0\0").intern();
                decodeString("", 573794746, "", '\u525b', "\0\0\0\0").intern();
                return false;
            }
        } else {
            boolean equals = value.equals(decodeString("", 1593796398, "", '\u7982', "\0\0\0\0").intern());
            int i3;
            try {
                ((EntryCache) null).super$hashCode();
                i3 = !equals ? 1 : 0;
            } catch (Throwable e) {
                throw e;
            }
            if (i3 == 1) {
                decodeString("", 0, "", '\0', "\0\0\0\0").intern();
                decodeString("", 573794746, "", '\u525b', "\0\0\0\0").intern();
                return false;
            }
        }
        int i3 = guardState + 55;
        guardCounter = i3 % 128;
        int i4 = i3 % 2;
        return true;
    }

    public static void clearEntries() {
        // Empties the list but keeps the same list object. If nothing was ever added, the list is
        // still null and there is nothing to clear.
        AbstractCollection collection = entries;
        if (collection != null) {
            int i = guardState + 27;
            guardCounter = i % 128;
            int i2 = i % 2;
            collection.clear();
        }
        int i3 = guardCounter + 101;
        guardState = i3 % 128;
        if (i3 % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Decodes an obfuscated string constant
    private static String decodeString(String data, int stateShift, String seed, char seedMask, String state) {
        // Follows the same scheme as the CryptoUtil decoder, with its parameters in the order
        // data, stateShift, seed, seedMask, state, and with keyChar, keyInt and keyLong in place
        // of the CYRL fields.
        Object dataObject = data;
        char[] stateChars = (char[]) (state != null ? state.toCharArray() : state);
        char[] seedChars = (char[]) (seed != null ? seed.toCharArray() : seed);
        if (data != null) {
            dataObject = data.toCharArray();
            int i = guardCounter + 87;
            guardState = i % 128;
            int i2 = i % 2;
        }
        char[] dataChars = (char[]) dataObject;
        char[] a2 = (char[]) seedChars.clone();
        char[] a3 = (char[]) stateChars.clone();
        a2[0] = (char) (seedMask ^ a2[0]);
        a3[2] += (char) stateShift;
        int length = dataChars.length;
        char[] a4 = new char[length];
        int i3 = 0;
        while (true) {
            if (i3 >= length) {
                String s = new String(a4);
                int i8 = guardState + 37;
                guardCounter = i8 % 128;
                if (i8 % 2 == 0) {
                    try {
                        ((EntryCache) null).super$hashCode();
                        return s;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return s;
            }
            // Odd counter values take the branch that XORs with seed element (i3 + 3) % 4 and
            // advances by one. Even values take the other formula and advance by eight.
            int i6 = guardCounter + 103;
            guardState = i6 % 128;
            if (i6 % 2 != 0) {
                KeySchedule.mix(a2, a3, i3);
                a4[i3] = (char) (int) ((dataChars[i3] & a2[i3 + 3 >>> 4]) * keyLong + keyInt + keyChar);
                i3 += 8;
                continue;
            }
            KeySchedule.mix(a2, a3, i3);
            a4[i3] = (char) (int) (dataChars[i3] ^ a2[(i3 + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
            i3++;
        }
    }

    /**
     * Must run before any decodeString call, since every decoded char depends on these three
     * values.
     */
    static void initKeys() {
        keyInt = 0;
        keyLong = 0L;
        keyChar = '\u0d1d';
    }

    private int super$hashCode() {
        // Returns the value of Object.hashCode for this instance.
        return super.hashCode();
    }
}

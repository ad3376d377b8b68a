package com.lordatra.dexpack;

import java.security.SecureRandom;

/**
 * Utility class to generate and cache a random token.
 * Handles persistence via PreferenceStore and in-memory caching.
 */
public final class TokenGenerator {

    private static short[] shortTable;
    private static byte[] byteTable;
    private static int tableOffset;
    private static int charBase;
    private static int keyOffset;

    static {
        initTables();
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] ALPHABET = decodeString(-58, (short) 67, -1545224982, 1558970313, (byte) 0).intern().toCharArray();
    private static String cachedToken = null;

    /** Returns the cached token, loading from preferences or generating a new one if needed. */
    public static String getToken() {
        String token = cachedToken;
        if (token == null || token.isEmpty()) {
            token = null;
            if (PreferenceStore.contains(decodeString(-108, (short) -28, -1545224978, 1558970122, (byte) 0).intern())) {
                token = PreferenceStore.getString(decodeString(-108, (short) -28, -1545224978, 1558970122, (byte) 0).intern(), null);
            }
        }
        if (token == null) {
            token = randomString(RANDOM, ALPHABET);
            setToken(token);
        }
        decodeString(-104, (short) -122, -1545224986, 1558970135, (byte) 0).intern();
        decodeString(-105, (short) 84, -1545225010, 1558970152, (byte) 0).intern();
        return token;
    }

    /** Persists the given token and updates the in-memory cache. */
    public static void setToken(String token) {
        if (token != null && !token.isEmpty()) {
            decodeString(-104, (short) -122, -1545224986, 1558970135, (byte) 0).intern();
            decodeString(-97, (short) -18, -1545224992, 1558970168, (byte) 0).intern();
            cachedToken = token;
            PreferenceStore.putString(decodeString(-108, (short) -28, -1545224978, 1558970122, (byte) 0).intern(), token);
        }
    }

    /** Generates and caches a fresh random token. */
    public static void refreshToken() {
        cachedToken = randomString(RANDOM, ALPHABET);
    }

    /**
     * Generates a random string of 21 characters drawn from the given symbol set.
     */
    private static String randomString(SecureRandom rnd, char[] symbols) {
        if (rnd == null) {
            throw new IllegalArgumentException(decodeString(-100, (short) -12, -1545224963, 1558970192, (byte) 0).intern());
        } else if (symbols == null) {
            throw new IllegalArgumentException(decodeString(-98, (short) -118, -1545224980, 1558970213, (byte) 0).intern());
        } else if (symbols.length == 0 || symbols.length >= 256) {
            throw new IllegalArgumentException(decodeString(-74, (short) 106, -1545224980, 1558970236, (byte) 0).intern());
        } else {
            int bits = (int) Math.floor(Math.log(symbols.length - 1)
                    / Math.log(2.0));
            int mask = (2 << bits) - 1;
            int bytesNeeded = (int) Math.ceil(1.6 * mask * 21.0 / symbols.length);
            byte[] buffer = new byte[bytesNeeded];
            StringBuilder out = new StringBuilder();
            while (true) {
                rnd.nextBytes(buffer);
                for (int i = 0; i < buffer.length; ++i) {
                    int index = buffer[i] & mask;
                    if (index < symbols.length) {
                        out.append(symbols[index]);
                        if (out.length() == 21) {
                            return out.toString();
                        }
                    }
                }
            }
        }
    }

    static void initTables() {
        charBase = 1545225077;
        keyOffset = 122;
        byteTable = new byte[]{};
        tableOffset = -1558970122;
    }

    /** Decodes an obfuscated string from the encoded tables. */
    private static String decodeString(int lengthCode, short delta, int start, int index, byte mask) {
        StringBuilder sb = new StringBuilder();

        // Length comes from the arguments, or from the table when it encodes -1
        int length = lengthCode + keyOffset;
        boolean fromTable = length == -1;
        if (fromTable) {
            length = byteTable != null ? (byte) (byteTable[tableOffset + index] + keyOffset) : (short) (shortTable[tableOffset + index] + keyOffset);
        }

        // Decode string
        if (length > 0) {
            int i = index + length - 2 + (fromTable ? 1 : 0);
            char prev = (char) (start + charBase);
            sb.append(prev);

            for (int k = 1; k < length; ++k) {
                // read encoded char at position i
                int enc = (byteTable != null ? (byte) (byteTable[i + tableOffset] + delta) : (short) (shortTable[i + tableOffset] + delta));
                char decodedChar = (char) (prev + (enc ^ mask));
                prev = decodedChar;
                sb.append(prev);
                --i;
            }
        }
        return sb.toString();
    }
}

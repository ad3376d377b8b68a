/*
 * Turns strings into lowercase hex digests and derives keys. digestHexSafe and hashToHex hash with
 * a MessageDigest whose algorithm name comes from decodeString. timeWindowToken passes the epoch
 * milliseconds of the current quarter-hour start through hashToHex. deriveKey runs a
 * SecretKeyFactory over a PBEKeySpec. hashToHex and deriveKey render their bytes through toHex,
 * while digestHexSafe formats its own. Most methods also step the shared static counters
 * guardState and guardCounter, and decodeString builds its names at call time from KeySchedule.mix
 * and the CYRL fields.
 */
package com.lordatra.dexpack;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Utilities for cryptography
 */
public final class CryptoUtil {
    /**
     * Shared with guardCounter: methods add a constant to one of the two and store the sum mod
     * 128, so after its first write each holds a value from 0 to 127.
     */
    private static int guardState;
    /**
     * CYRL_LONG, CYRL_CHAR and CYRL_INT are folded into each character that decodeString produces,
     * so changing any of them changes every algorithm and charset name built from it.
     */
    private static long CYRL_LONG;
    private static char CYRL_CHAR = '\u5312';
    private static int CYRL_INT;
    private static int guardCounter = 1;

    /**
     * Generate a hex digest for a given string
     *
     * @param var the string to be digested
     * @return hex string of the digest, or an empty string if the algorithm is unavailable
     */
    public static String digestHexSafe(String var) {
        byte[] hash;
        StringBuffer sb;
        try {
            // The algorithm name is rebuilt by decodeString on each call, and intern returns the
            // pooled copy of that string.
            MessageDigest digest = MessageDigest.getInstance(decodeString("", '\ue2ad', "\0\0\0\0", "", -1027457359).intern());
            // getBytes with no argument uses the platform default charset, so the same text can
            // hash differently on hosts with different defaults. A null var throws
            // NullPointerException, and only NoSuchAlgorithmException is caught.
            digest.update(var.getBytes());
            hash = digest.digest();
            sb = new StringBuffer();
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is the only failure mapped to the empty result. The strings
            // decoded here are built and then discarded.
            decodeString("", '\ud8d2', "\0\0\0\0", "", -1219242933).intern();
            decodeString("", '\u9b61', "\0\0\0\0", "", 346309832).intern();
            return "";
        }
        int i = guardState + 93;
        guardCounter = i % 128;
        int i1 = i % 2;
        int i2 = 0;
        // Both branches append the same text, so guardState affects only the counters and never
        // the output. Integer.toHexString adds no padding: byte 0x0A gives "a" and 0xF3 gives
        // "f3", so the result can be shorter than two characters per byte and can differ from
        // toHex for the same digest.
        while (i2 < hash.length) {
            int i3 = guardState + 67;
            guardCounter = i3 % 128;
            int i4 = i3 % 2;
            if (i4 != 0) {
                sb.append(Integer.toHexString(hash[i2] & 0xff));
                i2++;
                continue;
            }
            sb.append(Integer.toHexString(hash[i2] & 0xff));
            i2++;
        }
        return sb.toString();
    }
    /**
     * Generate a token of current timeWindow
     *
     * @return String with time window token, or null on failure
     */
    public static String timeWindowToken() {
        // Stays null if anything in the try block throws, and that null is what the caller
        // receives.
        String identifier = null;
        try {
            StringBuilder sb = new StringBuilder();
            Date now = new Date(System.currentTimeMillis());
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            // Zeroing the seconds and milliseconds makes every call within the same quarter hour
            // reach the same instant, and therefore the same token.
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            int preround = cal.get(Calendar.MINUTE);
            // Round the minute down to the start of its quarter hour
            rounding:
            {
                // Traced: minute 7 passes the first test and becomes 0. Minute 20 fails both outer
                // tests and takes the else branch to 15. Minute 37 is at least 30 and below 45, so
                // it becomes 30. Minute 52 passes the 30 test but not the 45 test and falls
                // through to 45.
                if (preround >= 0) {
                    int i1 = guardCounter + 89;
                    guardState = i1 % 128;
                    int i2 = i1 % 2;
                    if (preround < 15) {
                        cal.set(Calendar.MINUTE, 0);
                        int i = guardState + 65;
                        guardCounter = i % 128;
                        int i3 = i % 2;
                        break rounding;
                    }
                }
                if (preround < 15 || preround >= 30) {
                    if (preround >= 30) {
                        int i1 = guardState + 13;
                        int i2 = i1 % 128;
                        guardCounter = i2;
                        int i3 = i1 % 2;
                        if (preround < 45) {
                            i2 += 7;
                            guardState = i2 % 128;
                            int i4 = i2 % 2;
                            cal.set(Calendar.MINUTE, 30);
                            break rounding;
                        }
                    }
                    cal.set(Calendar.MINUTE, 45);
                } else {
                    int i1 = guardCounter + 77;
                    guardState = i1 % 128;
                    int i2 = i1 % 2;
                    cal.set(Calendar.MINUTE, 15);
                    int i = guardCounter + 9;
                    guardState = i % 128;
                    int i3 = i % 2;
                }
            }
            // The token is the hex digest of the rounded instant's epoch milliseconds written in
            // decimal; for example, an instant of 1200000 ms is hashed as the seven-character
            // string "1200000".
            identifier = hashToHex(sb.append(cal.getTimeInMillis()).toString());
        } catch (Exception e) {
            decodeString("", '\ud8d2', "\0\0\0\0", "", -1219242933).intern();
            decodeString("", '\ud9f8', "\0\0\0\0", "", 0).intern();
        }
        int i8 = guardState + 25;
        guardCounter = i8 % 128;
        int i9 = i8 % 2;
        return identifier;
    }
    /**
     * Generate a hex representation of the input
     *
     * @param input byte array
     * @return string containing hex code for each byte in input
     */
    private static String toHex(final byte[] input) {
        final StringBuilder output = new StringBuilder();
        int length = input.length;
        int index = 0;
        // Each byte becomes two lowercase hex digits, high nibble first, so the output is always
        // twice as long as the input.
        while (index < length) {
            byte a = input[index];
            int i = a >>> 4 & 0xf;
            int j = 0;
            // Runs twice per byte. With j at 0 it writes the high nibble, loads the low nibble and
            // loops again. With j at 1 it writes the low nibble and advances index.
            while (true) {
                if (i >= 0) {
                    int state = guardState;
                    int i3 = state + 33;
                    guardCounter = i3 % 128;
                    // Values 0 to 9 map to '0' plus the value, and 10 to 15 map to 'a' plus the
                    // value minus 10. Byte 0x3C yields '3' (51) and then 'c' (99).
                    if (i <= 9) {
                        state += 101;
                        guardCounter = state % 128;
                        int i4 = state % 2;
                        i += 48;
                    } else {
                        i -= 10;
                        i += 97;
                    }
                } else {
                    i -= 10;
                    i += 97;
                }
                output.append((char) i);
                i = a & 0xf;
                int next = j + 1;
                if (j > 0) {
                    int i4 = guardState + 103;
                    guardCounter = i4 % 128;
                    int i5 = i4 % 2;
                    index++;
                    break;
                }
                j = next;
            }
        }
        return output.toString();
    }
    /**
     * Generate a hex digest for a given string
     *
     * @param var string to be digested
     * @return digest string
     * @throws NoSuchAlgorithmException     NoSuchAlgorithm exception
     * @throws UnsupportedEncodingException UnsupportedEncoding exception
     */
    public static String hashToHex(final String var) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        int i = guardState + 55;
        guardCounter = i % 128;
        int i1 = i % 2;
        // The digest algorithm and the encoding charset are both names produced by decodeString.
        // An unknown name surfaces as the declared NoSuchAlgorithmException or
        // UnsupportedEncodingException.
        final MessageDigest digest = MessageDigest.getInstance(decodeString("", '\u4fd7', "\0\0\0\0", "", 20525838).intern());
        // The count given to update is var.length(), the number of chars, not the length of the
        // encoded array. The two match when each char of var encodes to exactly one byte.
        digest.update(var.getBytes(decodeString("", '\0', "\0\0\0\0", "", 0).intern()), 0, var.length());
        String output = toHex(digest.digest());

        int i5 = guardState + 95;
        guardCounter = i5 % 128;
        return output;
    }
    /**
     * Derive a key from a password and salt and return it as hex
     *
     * @param key        key string
     * @param salt       salt string
     * @return derived key
     * @throws Exception generic exception
     */
    public static String deriveKey(final String key, final String salt) throws Exception {
        SecretKeyFactory factory =
                SecretKeyFactory.getInstance(decodeString("", '\u9be6', "\0\0\0\0", "", 0).intern());
        // The password chars and the salt bytes (in the default charset) are run for 20
        // iterations, with a requested key length of 256 bits.
        KeySpec spec = new PBEKeySpec(key.toCharArray(), salt.getBytes(), 20, 256);
        SecretKey secKey = factory.generateSecret(spec);
        byte[] keyBytes = secKey.getEncoded();
        // getEncoded yields the derived bytes, which go through toHex, so a 32-byte key becomes a
        // 64-character string.
        String output = toHex(keyBytes);
        int i2 = guardState + 105;
        guardCounter = i2 % 128;
        int i3 = i2 % 2;
        return output;
    }

    // Decodes an obfuscated string constant
    private static String decodeString(String seed, char seedMask, String state, String data, int stateShift) {
        // Produces one char per element of data. Seed and state are cloned, so the callers' arrays
        // stay untouched. The first seed char is XORed with seedMask and state[2] is shifted by
        // stateShift. KeySchedule.mix then updates both arrays before each char is combined with
        // one seed element and the CYRL fields.
        Object dataObject = data;
        Object stateObject = state;
        Object seedObject = seed;
        int i1 = guardState + 125;
        guardCounter = i1 % 128;
        if (i1 % 2 == 0) {
            if (data != null) {
                dataObject = data.toCharArray();
            }
        } else if (data != null) {
            dataObject = data.toCharArray();
        }
        char[] cArr2 = (char[]) dataObject;
        if (state != null) {
            int i2 = guardCounter + 111;
            guardState = i2 % 128;
            int i3 = i2 % 2;
            stateObject = state.toCharArray();
        }
        char[] cArr = (char[]) stateObject;
        if (seed != null) {
            int i2 = guardCounter + 91;
            guardState = i2 % 128;
            int i3 = i2 % 2;
            seedObject = seed.toCharArray();
        }
        char[] a6 = (char[]) ((char[]) seedObject).clone();
        char[] a5 = (char[]) cArr.clone();
        int i8 = 0;
        a6[0] = (char) (seedMask ^ a6[0]);
        a5[2] += (char) stateShift;
        int length2 = cArr2.length;
        char[] a7 = new char[length2];
        // On odd counter values the char is XORed with seed element (i8 + 3) % 4 and the index
        // steps by one. The other branch uses a different formula and steps by 115, so the counter
        // parity decides which output positions get filled.
        while (i8 < length2) {
            int i11 = guardState + 61;
            guardCounter = i11 % 128;
            if (i11 % 2 != 0) {
                KeySchedule.mix(a6, a5, i8);
                a7[i8] = (char) (int) (cArr2[i8] ^ a6[(i8 + 3) % 4] ^ CYRL_LONG ^ CYRL_INT ^ CYRL_CHAR);
                i8++;
                continue;
            }
            KeySchedule.mix(a6, a5, i8);
            a7[i8] = (char) (int) (((cArr2[i8] ^ a6[i8 >> 2 >>> 4]) % CYRL_LONG - CYRL_INT) / CYRL_CHAR);
            i8 += 115;
        }
        return new String(a7);
    }

}

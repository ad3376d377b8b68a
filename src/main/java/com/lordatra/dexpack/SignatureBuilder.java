/*
 * Produces a signature string whose form is chosen by comparing an integer code with values from
 * SignatureKind. One code returns the operator code unchanged. Another joins a header cut from the
 * operator code with a digest hashed from the operator code, host, package name and current
 * network. Codes at or above the sdDebug value also mix in a minute-based stamp, and the digest
 * there hashes the stamp instead of the network. Slicing and hashing failures are caught, so a
 * piece can come back shorter or empty.
 */
package com.lordatra.dexpack;

import com.lordatra.smi.SmiCore;
import java.net.URI;

public final class SignatureBuilder {
    private static int cursor = 1;
    private static int cursorCopy = 0;
    private static char[] encodedChars = {};
    private static long xorKey = 1016282852235693227L;

    /**
     * The checks run in order: mode, then context, then a threshold on sdDebug. A code that
     * matches neither of the first two and is below sdDebug yields "".
     */
    public static String buildSignature(int code, URI uri) {
        int step = cursorCopy + 65;
        cursor = step % 128;
        // Minutes elapsed, based on the stored timestamp plus the time since startup
        short minutes = (short) ((ConfigState.getTimestamp() + (System.currentTimeMillis() - ConfigState.getStartupTime())) / 60000L);
        // The short cast wraps once the minute count passes 32767, so 32768 minutes becomes -32768
        // before formatting.
        String stamp = String.format(decodeString(4, (char) 0, 66).intern(), Short.valueOf(minutes));
        decodeString(20, (char) 25687, 0).intern();
        decodeString(13, (char) 26263, 70).intern();
        decodeString(8, (char) 0, 83).intern();
        decodeString(20, (char) 0, 91).intern();
        String result;
        if (SignatureKind.mode.getAnalytics() == code) {
            step = cursorCopy + 79;
            cursor = step % 128;
            result = ConfigState.getOperatorCode();
            step = cursorCopy + 13;
            cursor = step % 128;
        } else if (SignatureKind.context.getAnalytics() == code) {
            result = SignatureBuilder.interleaveTwo(SignatureBuilder.buildHeader(), SignatureBuilder.buildHostDigest(uri));
        } else {
            result = SignatureKind.sdDebug.getAnalytics() <= code ? SignatureBuilder.interleaveThree(SignatureBuilder.buildHeader(), SignatureBuilder.buildDigest(stamp, uri), stamp) : "";
        }
        return result;
    }

    /**
     * The parity of step selects the slices. An odd step takes characters 2–20 plus everything
     * from 49. An even step takes 2–7 plus everything from 18. head is assigned before tail, so
     * when only the tail substring throws, the header keeps the head. For example, a 30-character
     * code on the odd branch gives a 19-character header.
     */
    private static String buildHeader() {
        int step = cursor + 31;
        cursorCopy = step % 128;
        String head = "";
        String tail = "";
        String operatorCode = ConfigState.getOperatorCode();
        try {
            if (step % 2 != 0) {
                head = operatorCode.substring(2, 21);
                tail = operatorCode.substring(49);
            } else {
                head = operatorCode.substring(2, 8);
                tail = operatorCode.substring(18);
            }
        } catch (IndexOutOfBoundsException e) {
            decodeString(20, (char) 25687, 0).intern();
            decodeString(33, (char) 0, 20).intern();
        }
        String header = new StringBuilder().append(head).append(tail).toString();
        decodeString(20, (char) 25687, 0).intern();
        decodeString(13, (char) 25304, 53).intern();
        return header;
    }

    private static String buildDigest(String fingerprint, URI uri) {
        String operatorCode = ConfigState.getOperatorCode();
        // A missing or empty fingerprint ends here with "", which interleaveThree then treats as
        // an empty digest.
        if (fingerprint == null || fingerprint.isEmpty()) {
            decodeString(20, (char) 25687, 0).intern();
            decodeString(18, (char) 0, 111).intern();
            return "";
        }
        String host;
        if (uri == null || ConfigState.signFixedHost) {
            host = decodeString(17, (char) 0, 129).intern();
        } else {
            host = uri.getHost();
            int step = cursor + 117;
            cursorCopy = step % 128;
        }
        StringBuilder builder = new StringBuilder();
        try {
            // The hash input is the operator code from index 8, then the host, the package name
            // and the fingerprint. Any exception, such as a short operator code, a short hash or a
            // missing context, leaves the builder with the characters appended so far.
            String hash = CryptoUtil.hashToHex(new StringBuilder().append(operatorCode.substring(8)).append(host).append(SmiCore.getInstance().getContext().getApplicationContext().getPackageName()).append(fingerprint).toString());
            // Take every fifth character of the hash, starting at index 3
            for (int index = 3; index < 39; index += 5) {
                int step = cursor + 69;
                cursorCopy = step % 128;
                // Indices 3, 8, … 38 give an 8-character digest, as long as the hash has at least
                // 39 characters.
                builder.append(hash.charAt(index));
            }
        } catch (Exception e) {
            decodeString(20, (char) 25687, 0).intern();
            decodeString(41, (char) 34942, 146).intern();
        }
        decodeString(20, (char) 25687, 0).intern();
        decodeString(10, (char) 0, 187).intern();
        decodeString(14, (char) 0, 197).intern();
        return builder.toString();
    }

    private static String interleaveThree(String header, String digest, String stamp) {
        StringBuilder builder = new StringBuilder(decodeString(3, (char) 19552, 211).intern());
        decodeString(20, (char) 25687, 0).intern();
        decodeString(12, (char) 0, 214).intern();
        decodeString(13, (char) 0, 226).intern();
        decodeString(9, (char) 0, 239).intern();
        // Mixing happens only when stamp is null or at least 4 characters long and both header and
        // digest are non-empty. In every other case the method returns "".
        if (stamp == null || stamp.length() >= 4) {
            boolean headerEmpty = true;
            if (header != null) {
                int step = cursorCopy + 85;
                cursor = step % 128;
                headerEmpty = header.isEmpty();
            }
            if (!headerEmpty && (digest != null && !digest.isEmpty())) {
                // Mix the stamp characters between the pieces of header and digest
                try {
                    // With stamp "abcd", the output is the prefix, then d, header[0..6), a,
                    // digest[0..4), c, header[6..], b and digest[4..]. If a substring throws, the
                    // partial builder is still returned.
                    builder.append(stamp.charAt(3));
                    builder.append(header.substring(0, 6));
                    builder.append(stamp.charAt(0));
                    builder.append(digest.substring(0, 4));
                    builder.append(stamp.charAt(2));
                    builder.append(header.substring(6));
                    builder.append(stamp.charAt(1));
                    builder.append(digest.substring(4));
                } catch (IndexOutOfBoundsException e) {
                    decodeString(20, (char) 25687, 0).intern();
                    decodeString(34, (char) 1969, 267).intern();
                }
                decodeString(20, (char) 25687, 0).intern();
                decodeString(12, (char) 0, 301).intern();
                return builder.toString();
            }
        }
        decodeString(20, (char) 25687, 0).intern();
        decodeString(19, (char) 0, 248).intern();
        int step = cursorCopy + 71;
        cursor = step % 128;
        return "";
    }

    private static String buildHostDigest(URI uri) {
        int step = cursorCopy + 61;
        cursor = step % 128;
        boolean networkMissing;
        if (step % 2 == 0) {
            String network = SdkSettings.getCurrentNetwork();
            networkMissing = network == null;
        } else {
            networkMissing = SdkSettings.getCurrentNetwork() == null;
        }
        // A missing network only triggers the decode calls and does not stop the method.
        // StringBuilder appends a null network as the text "null".
        if (networkMissing || SdkSettings.getCurrentNetwork().isEmpty()) {
            decodeString(20, (char) 25687, 0).intern();
            decodeString(15, (char) 0, 313).intern();
        }
        StringBuilder builder = new StringBuilder();
        String operatorCode = ConfigState.getOperatorCode();
        try {
            // A null uri throws inside the try and is caught, so the digest comes back empty.
            String hash = CryptoUtil.hashToHex(new StringBuilder().append(operatorCode.substring(8)).append(uri.getHost()).append(SmiCore.getInstance().getContext().getApplicationContext().getPackageName()).append(SdkSettings.getCurrentNetwork()).toString());
            step = cursorCopy + 37;
            cursor = step % 128;
            // Take every third character of the hash, starting at index 3
            for (int index = 3; index < 39; index += 3) {
                // Indices 3, 6, … 36 give a 12-character digest, which interleaveTwo splits 6 and
                // 6.
                builder.append(hash.charAt(index));
            }
        } catch (Exception e) {
            decodeString(20, (char) 25687, 0).intern();
            decodeString(41, (char) 34942, 146).intern();
        }
        decodeString(20, (char) 25687, 0).intern();
        decodeString(10, (char) 0, 187).intern();
        decodeString(10, (char) 0, 328).intern();
        SdkSettings.getCurrentNetwork();
        return builder.toString();
    }

    private static String interleaveTwo(String header, String digest) {
        StringBuilder builder = new StringBuilder(decodeString(3, (char) 19552, 211).intern());
        try {
            // The result is the prefix, header[0..6), digest[0..6), header[6..] and digest[6..]. A
            // header shorter than 6 characters throws on the first append, leaving only the
            // prefix.
            builder.append(header.substring(0, 6));
            builder.append(digest.substring(0, 6));
            builder.append(header.substring(6));
            builder.append(digest.substring(6));
        } catch (IndexOutOfBoundsException e) {
            decodeString(20, (char) 25687, 0).intern();
            decodeString(34, (char) 1969, 267).intern();
        }
        decodeString(20, (char) 25687, 0).intern();
        decodeString(12, (char) 0, 301).intern();
        String result = builder.toString();
        int step = cursorCopy + 15;
        cursor = step % 128;
        return result;
    }

    // Decodes a slice of the encoded table by XOR with the key and mask
    private static String decodeString(int len, char mask, int offset) {
        // Together these two assignments advance cursor by 118 mod 128; for example, cursor 1
        // gives cursorCopy 104 and then cursor 119. The parity of cursor is kept while cursorCopy
        // takes the opposite parity. buildHeader branches on cursor and buildHostDigest on
        // cursorCopy, so earlier calls affect which slices they take.
        cursorCopy = (cursor + 103) % 128;
        char[] chars = new char[len];
        cursor = (cursorCopy + 15) % 128;
        for (int index = 0; index < len; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ mask);
        }
        return new String(chars);
    }
}

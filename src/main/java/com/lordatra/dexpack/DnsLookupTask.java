/*
 * Resolves a host name off the main thread as an AsyncTask. doInBackground treats its parameters
 * as a String array and passes them to resolve. resolve looks up only the first name with
 * InetAddress.getByName, logs it under SdkController.TAG and returns the textual IP address. It
 * returns null when the name cannot be resolved, and that value becomes the task's result.
 */
package com.lordatra.dexpack;

import android.os.AsyncTask;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class DnsLookupTask extends AsyncTask {
    private static int stateCounter;
    private static int seedCounter;
    private static int charOffset;

    static {
        seedCounter = 0;
        stateCounter = 1;
        charOffset = 137;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        int next = seedCounter + 31;
        stateCounter = next % 128;
        String[] hosts = (String[]) params;
        String str;
        if (next % 2 == 0) {
            str = resolve(hosts);
            ((DnsLookupTask) null).superHashCode();
        } else {
            str = resolve(hosts);
        }
        return str;
    }

    private static String resolve(String... hosts) {
        String hostAddress;
        try {
            // Only hosts[0] is looked up, and further entries are ignored. An empty array fails
            // here with an index exception, which the UnknownHostException handler does not catch.
            InetAddress address = InetAddress.getByName(hosts[0]);
            Log.i(SdkController.TAG, decode("", 233, false, 22, 4).intern() + hosts[0]);
            // getHostAddress gives the address as text, for example in dotted decimal form for
            // IPv4.
            hostAddress = address.getHostAddress();
        } catch (UnknownHostException e) {
            String str = SdkController.TAG;
            decode("", 232, false, 24, 13).intern();
            return null;
        }
        int next = stateCounter + 121;
        seedCounter = next % 128;
        return hostAddress;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded, int shift, boolean reverse, int length, int rotation) {
        char[] source = null;
        int next = seedCounter + 51;
        stateCounter = next % 128;
        if (next % 2 == 0) {
            int trap = ((Object[]) null).length;
        }
        if (encoded != null) {
            source = encoded.toCharArray();
            next = seedCounter + 85;
            stateCounter = next % 128;
        }

        // When the counter step is even, each char is the source char plus shift minus charOffset.
        // For example, source 65 with shift 233 gives 65+233-137=161.
        char[] result = new char[length];
        int index = 0;
        while (index < length) {
            int step = stateCounter + 113;
            seedCounter = step % 128;
            if (step % 2 != 0) {
                result[index] = (char) (source[index] * shift);
                result[index] >>= charOffset;
                index += 127;
                continue;
            }
            result[index] = (char) (source[index] + shift);
            result[index] -= charOffset;
            index++;
        }
        // This rotates left by rotation places: the chars from index rotation onward move to the
        // front, and the first rotation chars move to the end. For example, "abcde" with rotation
        // 2 becomes "cdeab".
        if (rotation > 0) {
            int step = stateCounter + 121;
            seedCounter = step % 128;

            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, result, split, rotation);
            System.arraycopy(copy, rotation, result, 0, split);
        }

        // Reversal runs after the rotation, so the two steps combine in that order.
        if (reverse) {
            int step = seedCounter + 39;
            stateCounter = step % 128;

            char[] reversed = new char[length];
            for (int j = 0; j < length; j++) {
                reversed[j] = result[length - j - 1];
            }
            result = reversed;
        }

        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

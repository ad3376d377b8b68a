/*
 * Picks the URL for a request from an SSL URL, a Mode and a batch size. It returns the SSL URL
 * unchanged when SdkSettings reports sponsored state or the mode is none of the handled ones. For
 * Mode.STORED it chooses between a stored URL and a fixed alternate by checking a
 * preference-stored expiry against the clock and the batch size against the current one. For the
 * three PREFIXED modes it reads a second expiry and may pass the URL to rebuildUrl, which inserts
 * ConfigState.settings.label before the host. Preference keys and URL constants come from
 * decodeString.
 */
package com.lordatra.dexpack;

import java.net.MalformedURLException;
import java.net.URL;

/** Chooses the URL to use for a request based on its mode and a stored expiry. */
public final class UrlResolver {

    private static int codeIndex = 1;
    private static int callCount;
    private static int[] decodeKey = {};

    public static String resolveUrl(String sslUrl, Mode mode, int batchSize) {
        String resultUrl = sslUrl;
        
        // Check if ad handler is active
        if (!SdkSettings.isSponsored()) {
            callCount = (codeIndex + 9) % 128;
            
            if (Mode.STORED == mode) {
                // Stored URL and its expiry
                String storedUrl = decodeString(new int[]{}, 52).intern();
                // -1 is the default passed in, and both branches treat it as no stored expiry;
                // only in that case is the batch size compared, otherwise the batch flag stays
                // false.
                long storedExpiry = PreferenceStore.getLong(
                        decodeString(new int[]{}, 10).intern(), -1L);
                
                boolean sameBatch = false;
                if (-1L == storedExpiry) {
                    int next = codeIndex + 59;
                    callCount = next % 128;
                    if (next % 2 != 0) {
                        int current = SdkSettings.getBatchSize();
                        try {
                            int[] empty = null;
                            int len = empty.length;
                        } catch (Throwable t) {
                            throw t;
                        }
                        sameBatch = current == batchSize;
                    } else {
                        sameBatch = SdkSettings.getBatchSize() == batchSize;
                    }
                }

                // Example: with no expiry and batch 5 against a current 3, sameBatch is false, so
                // storedUrl is used. With no expiry and matching batches, the alternate constant
                // is used. With an expiry already before now, the alternate is used as well.
                if (!sameBatch && (-1L == storedExpiry || storedExpiry >= System.currentTimeMillis())) {
                    resultUrl = storedUrl;
                } else {
                    resultUrl = decodeString(new int[]{}, 49).intern();
                }
                decodeString(new int[]{}, 27).intern();
                decodeString(new int[]{}, 13).intern();
            } else {
                // Any mode other than PREFIXED, PREFIXED_ALT and PREFIXED_EXTRA returns sslUrl as
                // given.
                if (Mode.PREFIXED != mode && Mode.PREFIXED_ALT != mode) {
                    callCount = (codeIndex + 77) % 128;
                    if (Mode.PREFIXED_EXTRA != mode) {
                        return resultUrl;
                    }
                }
                
                long storedExpiry = PreferenceStore.getLong(
                        decodeString(new int[]{}, 13).intern(), -1L);
                
                boolean batchChanged = false;
                if (-1L == storedExpiry) {
                    int next = callCount + 15;
                    codeIndex = next % 128;
                    if (next % 2 == 0) {
                        int current = SdkSettings.getBatchSize();
                        try {
                            int[] empty = null;
                            int len = empty.length;
                        } catch (Throwable t) {
                            throw t;
                        }
                        batchChanged = current != batchSize;
                    } else {
                        batchChanged = SdkSettings.getBatchSize() != batchSize;
                    }
                }

                // The expiry test is the reverse of the STORED case: an expiry at or before now
                // keeps the URL, while a future expiry rebuilds it. Example: no expiry with batch
                // 3 against a current 3 returns sslUrl unchanged, and batch 4 against 3 rebuilds
                // it.
                if (!batchChanged && (-1L == storedExpiry || storedExpiry <= System.currentTimeMillis())) {
                    return resultUrl;
                }
                resultUrl = rebuildUrl(resultUrl);
            }
        }
        return resultUrl;
    }

    /** Inserts the configured host prefix in front of the URL's host. */
    private static String rebuildUrl(String original) {
        String proto;
        String host;
        String path;
        // A URL that does not parse is returned as given.
        try {
            URL parsed = new URL(original);
            proto = parsed.getProtocol();
            host = parsed.getHost();
            path = parsed.getPath();
        } catch (MalformedURLException e) {
            decodeString(new int[]{}, 27).intern();
            decodeString(new int[]{}, 12).intern();
            return original;
        }
        if (ConfigState.settings != null) {
            int next = codeIndex + 3;
            callCount = next % 128;
            String prefix = ConfigState.settings.label;
            if (next % 2 != 0) {
                int weird = 54 / 0;
            }
            // The result is the protocol, a constant separator, the prefix, the host and the path.
            // Any port, query or fragment of the original is dropped.
            if (prefix != null) {
                return new StringBuilder(proto).append(decodeString(new int[]{}, 3).intern())
                        .append(prefix).append(host).append(path).toString();
            }
        }
        // Without settings or a non-null label, the URL is returned unchanged.
        callCount = (codeIndex + 55) % 128;
        return original;
    }

    /**
     * This uses the same block decoding as PollTask: each int pair yields four chars through
     * BlowfishCore on a copy of decodeKey, and the first length chars are kept. So encoded must
     * have an even size, and length may be at most twice that size.
     */
    private static String decodeString(int[] encoded, int length) {
        codeIndex = (callCount + 27) % 128;
        
        char[] temp = new char[4];
        char[] output = new char[encoded.length << 1];
        int[] keys = (int[]) decodeKey.clone();
        
        int i = 0;
        while (i < encoded.length) {
            codeIndex = (callCount + 101) % 128;
            
            temp[0] = (char) (encoded[i] >> 16);
            temp[1] = (char) encoded[i];
            temp[2] = (char) (encoded[i + 1] >> 16);
            temp[3] = (char) encoded[i + 1];
            
            BlowfishCore.cryptBlock(temp, keys, false);
            
            output[i << 1] = temp[0];
            output[(i << 1) + 1] = temp[1];
            output[(i << 1) + 2] = temp[2];
            output[(i << 1) + 3] = temp[3];
            
            i += 2;
        }
        
        String decoded = new String(output, 0, length);
        int next = codeIndex + 27;
        callCount = next % 128;
        if (next % 2 != 0) {
            int dummy = 31 / 0;
        }
        return decoded;
    }
}

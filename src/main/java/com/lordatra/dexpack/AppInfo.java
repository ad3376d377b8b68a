package com.lordatra.dexpack;

import java.security.SecureRandom;

/** Checks whether this device and user may have sponsored data, and makes request nonces. */
public final class AppInfo {
    public enum Detection { ALLOWED, BLOCKED, NOT_ELIGIBLE }

    private static final SecureRandom RANDOM = new SecureRandom();

    private AppInfo() {
    }

    /** NOT_ELIGIBLE once the gateway has refused this device or user, else ALLOWED. */
    public static Detection detect() {
        return SdkController.isSdEnabled() ? Detection.ALLOWED : Detection.NOT_ELIGIBLE;
    }

    /** A positive random number that picks the key of one request. */
    public static int nonce() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }
}

package com.lordatra.dexpack;

/**
 * How a request to the SDK's servers is made: which URL form {@link UrlResolver} gives it,
 * and whether it is a plain post or the usage sync.
 */
public enum Mode {
    DEFAULT,
    STORED,
    PREFIXED,
    PREFIXED_ALT,
    PREFIXED_EXTRA,
    POST,
    SYNC;

    /** The mode that event uploads use. */
    public static Mode mode = DEFAULT;
}

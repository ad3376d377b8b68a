package com.lordatra.dexpack;

/** Which "sponsored data on" messages also show the session's time and data used. */
public enum UsageDisplayMode {
    NONE,
    STATUS_MESSAGE,
    DISPLAY_MESSAGE,
    ALL_MESSAGES
}

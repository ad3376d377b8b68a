package com.lordatra.smi.internal;

/**
 * How the SDK tells the user about sponsored data: not at all, by pop-up, by notification or both.
 * The code is what the SDK stores in its preferences.
 */
public enum MessagingType {
    NONE(0),
    POPUP(1),
    NOTIFICATION(2),
    BOTH(3);

    private final int code;

    MessagingType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

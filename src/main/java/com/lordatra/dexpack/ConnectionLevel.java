package com.lordatra.dexpack;

/** Quality of the sponsored connection as the health check measured it. */
public enum ConnectionLevel {
    UNKNOWN(0),
    GOOD(1),
    SLOW(2);

    private final int code;

    ConnectionLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.lordatra.smi;

/**
 * Sponsored data state reported to the integrator, with the numeric code that the
 * SDK's servers and checks use for it.
 */
public enum SdState {
    SD_NOT_AVAILABLE(0),
    SD_AVAILABLE(2),
    WIFI(3);

    private final int statusCode;

    SdState(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public static SdState valueOf(int statusCode) {
        for (SdState state : values()) {
            if (state.statusCode == statusCode) {
                return state;
            }
        }
        return SD_NOT_AVAILABLE;
    }
}

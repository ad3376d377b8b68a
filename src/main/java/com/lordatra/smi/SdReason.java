package com.lordatra.smi;

/**
 * Why sponsored data is not available, with the numeric code that the SDK's servers use.
 */
public enum SdReason {
    SD_REASON_NONE(0),
    SD_NOT_AVAILABLE_REASON_UNKNOWN(1),
    SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER(4),
    SD_NOT_AVAILABLE_CONNECTION_TIMEOUT(5),
    SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED(6),
    SD_NOT_AVAILABLE_TOKEN_EXPIRED(7),
    SD_NOT_AVAILABLE_VPN_CREDENTIALS_NOT_AVAILABLE(8),
    SD_NOT_AVAILABLE_VPN_PERMISSION_CANCELLED(9),
    SD_NOT_AVAILABLE_ON_VPN_CONN_ATTEMPT_FAILED(10),
    SD_NOT_AVAILABLE_GW_HEALTH_CHECK_FAILURE(11),
    SD_NOT_AVAILABLE_SD_STOP_API_CALL(12),
    SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED(13),
    SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED(14);

    private final int statusCode;

    SdReason(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public static SdReason valueOf(int statusCode) {
        for (SdReason reason : values()) {
            if (reason.statusCode == statusCode) {
                return reason;
            }
        }
        return SD_NOT_AVAILABLE_REASON_UNKNOWN;
    }
}

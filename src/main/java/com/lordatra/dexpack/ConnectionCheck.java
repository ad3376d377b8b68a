package com.lordatra.dexpack;

/** Outcome of checking the current sponsored data session. */
public final class ConnectionCheck {
    public enum Status { PENDING, AVAILABLE, NOT_AVAILABLE }

    public final Status status;
    /** The SdReason code when not available. */
    public final int reasonIndex;

    public ConnectionCheck(Status status, int reasonIndex) {
        this.status = status;
        this.reasonIndex = reasonIndex;
    }
}

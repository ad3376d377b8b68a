package com.lordatra.dexpack;

/** Kinds and outcomes of the SDK's timed operations. */
public final class EventTypes {
    private EventTypes() {
    }

    public enum Status {
        SUCCESS,
        FAILURE
    }
}

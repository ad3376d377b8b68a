package com.lordatra.dexpack;

public interface ResultCallback {
    void onResult(EventTypes.Kind kind, long value, int code);
}

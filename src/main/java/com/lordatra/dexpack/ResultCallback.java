/*
 * One call delivers a status, a long value and an int code.
 */
package com.lordatra.dexpack;

public interface ResultCallback {
    void onResult(EventTypes.Status status, long value, int code);
}

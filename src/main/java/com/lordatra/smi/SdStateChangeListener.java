package com.lordatra.smi;

/**
 * Receives every sponsored data state change; the SDK calls it on the context given at init.
 */
public interface SdStateChangeListener {
    void onChange(SmiResult smiResult);
}

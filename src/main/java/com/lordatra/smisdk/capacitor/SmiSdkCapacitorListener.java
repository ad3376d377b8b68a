package com.lordatra.smisdk.capacitor;

import com.lordatra.smi.SmiResult;

/**
 * Receives each SDK state change that LordatraApplication forwards while this listener is
 * registered.
 */
public interface SmiSdkCapacitorListener {
    void onStateChanged(SmiResult smiResult);
}

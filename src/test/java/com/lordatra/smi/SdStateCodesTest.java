package com.lordatra.smi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SdStateCodesTest {

    @Test
    public void codesMapBackToTheirStateAndReasonAndUnknownCodesMeanNotAvailable() {
        for (SdState state : SdState.values()) {
            assertEquals(state, SdState.valueOf(state.getStatusCode()));
        }
        for (SdReason reason : SdReason.values()) {
            assertEquals(reason, SdReason.valueOf(reason.getStatusCode()));
        }
        assertEquals(SdState.SD_NOT_AVAILABLE, SdState.valueOf(99));
        assertEquals(SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN, SdReason.valueOf(99));
        assertEquals(SdState.SD_AVAILABLE, new SmiResult(SdState.SD_AVAILABLE.getStatusCode()).getSdState());
    }
}

/*
 * Runs a sponsored-data check on its own thread and reports the outcome only by writing state and
 * reason into a shared SmiResult. run first asks SdkController for a connection check. A settled
 * status is written straight into the result. A pending status starts sync and a worker,
 * authenticates, then checks the connection again. The static counters are shared with
 * decodeString, which builds log text from char data through a per-character key schedule.
 */
package com.lordatra.smi;

import android.content.Context;
import android.util.Log;

import com.lordatra.dexpack.ConnectionCheck;
import com.lordatra.dexpack.KeySchedule;
import com.lordatra.dexpack.SdkController;

import java.net.SocketTimeoutException;

/**
 * Sponsored Data check operation.
 * Writes the resulting state and reason into the given SmiResult.
 */
final class SdCheckThread extends Thread {
    /**
     * These static fields are shared by all instances and by decodeString; keyInt and keyChar are
     * never assigned here, so they keep their zero defaults.
     */
    private static long keyLong = -1308838354326767640L;
    private static int opCounter = 1;
    private static int keyInt;
    private static char keyChar;
    private static int opCounterPrev;
    private SdkController sdProbe;
    private String sourceId;
    private String sourceTag;
    private SmiResult result;
    private Context context;

    SdCheckThread(SdkController sdProbe, Context context, String sourceId, String sourceTag, SmiResult result) {
        this.sdProbe = sdProbe;
        this.context = context;
        this.sourceId = sourceId;
        this.sourceTag = sourceTag;
        this.result = result;
    }

    /*
     * Check state of Sponsored Data; authenticates while the connection check is still pending.
     */
    @Override
    public final void run() {
        try {
            ConnectionCheck check = SdkController.connectAndCheck();
            // Only a PENDING status leads on to authentication; any other status ends run after a
            // single state write.
            if (ConnectionCheck.Status.PENDING != check.status) {
                if (ConnectionCheck.Status.AVAILABLE != check.status) {
                    this.result.setSdState(SdState.SD_NOT_AVAILABLE);
                    this.result.setSdReason(SdkController.toSdReason(check.reasonIndex));
                } else {
                    // For AVAILABLE, the state comes from the probe given to the constructor
                    // rather than from the check, and no reason is set.
                    this.result.setSdState(SdState.valueOf(this.sdProbe.getStateCode()));
                }
                return;
            }
            // The parity of this sum picks the last authenticate argument: with opCounter at 1, i
            // is 114, which is even, so false is passed.
            int i = opCounter + 113;
            opCounterPrev = i % 128;
            try {
                SdkController.startSync();
                SdkController.startWorker(this.context);
                SdkController authResult = SdkController.authenticate(this.context, "", this.sourceId, this.sourceTag, i % 2 != 0);
                // A state code of 6 is handled the same as SD_AVAILABLE.
                if ((authResult.getStateCode() == SdState.SD_AVAILABLE.getStatusCode()) || (authResult.getStateCode() == 6)) {
                    // The check is repeated after authenticating; the auth answer is stored as the
                    // gateway answer only if the connection now reports AVAILABLE.
                    check = SdkController.connectAndCheck();
                    if (ConnectionCheck.Status.AVAILABLE != check.status) {
                        this.result.setSdState(SdState.SD_NOT_AVAILABLE);
                        this.result.setSdReason(SdkController.toSdReason(check.reasonIndex));
                    } else {
                        this.result.setGatewayAnswer(authResult);
                    }
                } else if (authResult.getStateCode() == SdState.SD_NOT_AVAILABLE.getStatusCode()) {
                    int i2 = opCounter + 39;
                    opCounterPrev = i2 % 128;
                    this.result.setSdState(SdState.SD_NOT_AVAILABLE);
                    this.result.setSdReason(SdReason.valueOf(authResult.getReasonCode()));
                } else {
                    // Codes other than the three checked here leave the result unchanged.
                    if (authResult.getStateCode() == SdState.WIFI.getStatusCode()) {
                        this.result.setSdState(SdState.WIFI);
                        this.result.setSdReason(SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN);
                    }
                    int i2 = opCounterPrev + 85;
                    opCounter = i2 % 128;
                }
            } catch (SocketTimeoutException e) {
                // A socket timeout during sync, worker start or authentication is recorded as a
                // connection timeout.
                Log.i(decodeString('\0', "", "", 0, "").intern(), decodeString('\0', "", "", -554872605, "").intern() + e);
                this.result.setSdState(SdState.SD_NOT_AVAILABLE);
                this.result.setSdReason(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT);
            } catch (Exception e2) {
                // Any other failure in this block is only logged, so the result keeps whatever was
                // set before it.
                Log.i(decodeString('\0', "", "", 0, "").intern(), decodeString('\u337c', "", "", 1585258656, "").intern() + e2);
            }
        } catch (Exception e) {
            // Failures from the first connection check land here and are recorded as a timeout,
            // whatever their cause.
            decodeString('\0', "", "", 0, "").intern();
            decodeString('\0', "", "", 0, "").intern();
            this.result.setSdState(SdState.SD_NOT_AVAILABLE);
            this.result.setSdReason(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT);
        }
    }

    /**
     * For each index, KeySchedule.advance updates the seed and round-key copies in place; the data
     * char is then XORed with seed char (i+3)%4 and with the static key fields.
     */
    private static String decodeString(char mask, String seed, String key, int keyOffset, String data) {
        int i2 = opCounter + 3;
        opCounterPrev = i2 % 128;
        int i3 = i2 % 2;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] keyChars = null;
        if (key != null) {
            keyChars = key.toCharArray();
            int i4 = opCounter + 125;
            opCounterPrev = i4 % 128;
        }
        char[] seedChars = seed.toCharArray().clone();
        char[] roundKey = keyChars.clone();
        seedChars[0] = (char) (seedChars[0] ^ mask);
        // The char cast wraps the sum to 16 bits; key needs at least three chars, and seed needs
        // at least four once the loop runs.
        roundKey[2] = (char) (keyOffset + roundKey[2]);
        int length = dataChars.length;
        char[] decoded = new char[length];
        for (int i6 = 0; i6 < length; i6++) {
            KeySchedule.advance(seedChars, roundKey, i6);
            decoded[i6] = (char) ((int) ((dataChars[i6] ^ seedChars[(i6 + 3) % 4]) ^ keyLong) ^ keyInt ^ keyChar);
        }
        return new String(decoded);
    }
}

/*
 * A timer task that uploads queued analytics. On each run it takes the current parameter map from
 * the analytics collector singleton and queues it as a parameters event if it is nonempty. Then,
 * while holding the lock on SdkSettings.postQueue, it builds a payload through ErrorReporter and
 * posts it to the logs URL with HttpRequestHelper. A 200 response clears the queue; any other
 * code, an empty URL or an exception is reported under the upload category, and the queue is not
 * cleared here. The context and every field used by decodeString are static, so all instances
 * share them.
 */
package com.lordatra.dexpack;

import android.content.Context;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONObject;

public final class AnalyticsUploadTask extends TimerTask
{

    /**
     * Static, so each new task overwrites it and every instance posts with the most recently
     * supplied context.
     */
    private static Context context;
    /**
     * Added to decodeString's length argument. The calls in run pass -8, giving -1, which is the
     * value that makes decodeString read the length from the tables.
     */
    private static int baseShift = 7;
    private static int branchSeed = 1;
    /**
     * Added to the magic argument to form the first character of a decoded string.
     */
    private static int charBase = 425756560;
    private static int branchState;
    private static short[] shortTable;
    private static byte[] byteTable = {};
    /**
     * Added to fieldA to index shortTable or byteTable.
     */
    private static int tableOffset = -1827531706;

    public AnalyticsUploadTask(Context ctx) {
        context = ctx;
    }

    @Override
    public final void run() {
        decodeString(-8, (short) 0, -425756469, 1827531760, (byte) -73).intern();
        decodeString(-8, (short) 0, -425756469, 1827531706, (byte) 97).intern();
        decodeString(-8, (short) 0, -425756477, 1827531723, (byte) -45).intern();

        // The collector is reached through its singleton, so this reads whatever parameters it
        // currently holds.
        HashMap<String, String> parameters = com.lordatra.smi.banalytics.AnalyticsCollector.getInstance().getParameters();

        // An empty map adds no event, so a run with nothing collected only tries to flush the
        // existing queue.
        if (parameters.size() > 0) {
            SdkSettings.enqueueEvent(ErrorReporter.resolve(ErrorReporter.Category.PARAMETERS), parameters);
        }

        // Other code synchronized on postQueue cannot change the queue between building the
        // payload, posting it and clearing it.
        synchronized (SdkSettings.postQueue)
        {
            if (!SdkSettings.postQueue.isEmpty())
            {
                try
                {
                    JSONObject json = ErrorReporter.buildPayload();
                    decodeString(-8, (short) 0, -425756486, 1827531780, (byte) 76).intern();

                    String postUrl = SdkSettings.getLogsPostUrl();
                    // An empty URL goes to the catch block, so it is reported as an exception
                    // carrying this message.
                    if (postUrl.isEmpty())
                        throw new Exception(decodeString(-8, (short) 0, -425756482, 1827531792, (byte) -77).intern());

                    decodeString(-8, (short) 0, -425756493, 1827531828, (byte) -42).intern();
                    // Sponsored is true only when a config exists and reports itself active; the
                    // flag is passed on to postRequest.
                    boolean sponsored = ConfigState.config != null && ConfigState.config.isActive();

                    // The response JSON replaces the request payload, so an HTTP error report
                    // below carries the response body, not what was sent.
                    json = HttpRequestHelper.postRequest(context, postUrl, json.toString(), sponsored, Mode.DEFAULT);
                    decodeString(-8, (short) 0, -425756493, 1827531842, (byte) 100).intern();

                    // Only exactly 200 counts as success; any other status, including other 2xx
                    // codes, is reported and the queue is left as it is.
                    if (HttpRequestHelper.getResponseCode() == 200)
                    {
                        SdkSettings.postQueue.clear();
                    }
                    else
                    {
                        ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.UPLOAD), ErrorReporter.resolve(ErrorReporter.Action.HTTP_ERROR), json.toString(), HttpRequestHelper.getResponseCode());
                    }
                }
                catch (final Exception e)
                {
                    // Falls back to the exception's simple class name when it has no message; -1
                    // stands in the status slot because no HTTP code applies.
                    ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.UPLOAD), ErrorReporter.resolve(ErrorReporter.Action.EXCEPTION), e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage(), -1);
                    decodeString(-8, (short) 0, -425756491, 1827531861, (byte) -13).intern();
                    e.getMessage();
                }
            }
            else
            {
                decodeString(-8, (short) 0, -425756482, 1827531894, (byte) -95).intern();
            }
        }
    }

    // Decodes an obfuscated string constant from the lookup tables.
    private static String decodeString(int length, short property, int magic, int fieldA, byte tableId) {
        StringBuilder sb = new StringBuilder();
        // The length is length + baseShift. Only when that sum is exactly -1 is the real length
        // read instead from the table entry at tableOffset + fieldA, with baseShift added again.
        int shift = baseShift;
        int strLen = length + shift;
        int fromTable;
        if (strLen == -1) {
            int next = branchSeed + 101;
            branchState = next % 128;
            int parity = next % 2;
            fromTable = 1;
        } else {
            fromTable = 0;
        }
        readLength: {
            // A null byteTable sends the read to shortTable, cast to short; otherwise byteTable is
            // read and cast to byte.
            if (fromTable != 0) {
                int state = branchState;
                int next = state + 71;
                branchSeed = next % 128;
                if (next % 2 == 0) {
                    byte[] bytes = byteTable;
                    try {
                        int trap = 91 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (bytes == null) {
                        strLen = (short) (shortTable[tableOffset + fieldA] + shift);
                        break readLength;
                    }
                } else if (byteTable == null) {
                    strLen = (short) (shortTable[tableOffset + fieldA] + shift);
                    break readLength;
                }
                state += 89;
                branchSeed = state % 128;
                int parity = state % 2;
                strLen = (byte) (byteTable[tableOffset + fieldA] + shift);
            }
        }
        // A length of zero or less skips decoding and returns an empty string.
        if (strLen > 0) {
            // Characters are read backwards from this index. One is added when the length came
            // from the tables, so the entry that held the length is not read as a character.
            int start = fieldA + strLen - 2 + tableOffset;
            int extra;
            if (fromTable != 0) {
                int next = branchSeed + 99;
                branchState = next % 128;
                int parity = next % 2;
                extra = 1;
            } else {
                extra = 0;
            }
            int index = start + extra;
            // The first character comes from magic + charBase alone, truncated to 16 bits, and
            // does not use the tables.
            char tableValue = (char) (magic + charBase);
            sb.append(tableValue);
            int next = branchSeed + 13;
            branchState = next % 128;
            int parity = next % 2;
            // The branch counters are kept modulo 128, and their parity picks which path reads
            // each entry.
            for (int i2 = 1; i2 < strLen; i2++) {
                int step = branchState + 41;
                branchSeed = step % 128;
                byte[] bytes;
                int nextIndex;
                short addValue;
                short[] shorts;
                if (step % 2 == 0) {
                    byte[] currentBytes = byteTable;
                    int hasBytes;
                    try {
                        int trap = ((Object[]) null).length;
                        hasBytes = currentBytes != null ? 1 : 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (hasBytes == 0) {
                        shorts = shortTable;
                        nextIndex = index - 1;
                        addValue = (short) (shorts[index] + property);
                    } else {
                        bytes = byteTable;
                        nextIndex = index - 1;
                        addValue = (byte) (bytes[index] + property);
                    }
                } else if (byteTable == null) {
                    shorts = shortTable;
                    nextIndex = index - 1;
                    addValue = (short) (shorts[index] + property);
                } else {
                    bytes = byteTable;
                    nextIndex = index - 1;
                    addValue = (byte) (bytes[index] + property);
                }
                // Each character is the previous one plus (table entry + property) XOR tableId, so
                // the characters form a running sum and changing one entry shifts every character
                // after it.
                tableValue += addValue ^ tableId;
                index = nextIndex;
                sb.append(tableValue);
            }
        }
        return sb.toString();
    }

}

/*
 * Sends one EventRecord to the configured logs URL on its own thread. run builds a JSON payload
 * from the record and posts it through HttpRequestHelper, passing the sponsored flag and
 * Mode.mode. A non-200 answer, an empty URL and any thrown exception are each reported to
 * ErrorReporter under the same category.
 */
package com.lordatra.dexpack;

import org.json.JSONObject;

public final class UploadThread extends Thread {

    /**
     * The record whose payload is sent; set only by the constructor.
     */
    private EventRecord source;

    public UploadThread(EventRecord record) {
        this.source = record;
    }

    @Override
    public final void run() {
        decode("", '\0', "\0\0\0\0",
                "", 0).intern();
        try {
            JSONObject payload = EventRecord.buildPayload(source);
            decode("", '\0', "\0\0\0\0",
                    "", -2008909109).intern();
            String postUrl = SdkSettings.getLogsPostUrl();
            // An empty URL throws into the catch below, so it is reported like any other failure.
            if(postUrl.isEmpty()) throw new Exception(decode("", '\0',
                    "\0\0\0\0", "",
                    0).intern());
            decode("", '\u2fca',
                    "\0\0\0\0", "",
                    0).intern();
            // sponsored is true only when a config exists and is active.
            boolean sponsored = ConfigState.config != null && ConfigState.config.isActive();
            JSONObject response = HttpRequestHelper.postRequest(com.lordatra.smi.SmiCore.getInstance().getContext(),postUrl,payload.toString(),sponsored,Mode.mode);
            decode("", '\u97a2',
                    "\0\0\0\0", "",
                    -223108482).intern();
            // The code is read from HttpRequestHelper after the post; anything but 200 is reported
            // with the response body and that code, and then the thread ends.
            if(HttpRequestHelper.getResponseCode() != 200){
                ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.CATEGORY),ErrorReporter.resolve(ErrorReporter.Action.ACTION),response.toString(),HttpRequestHelper.getResponseCode());
                return;
            }
            decode("", '\u7d0f',
                    "\0\0\0\0",
                    "", 0).intern();
        }catch (Exception e){
            // Uses the exception's simple class name when it has no message, and passes -1 as the
            // code on this path.
            ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.CATEGORY),ErrorReporter.resolve(ErrorReporter.Action.LABEL),e.getMessage()!=null?e.getMessage():e.getClass().getSimpleName(),-1);
            decode("", '\uc4ac',
                    "\0\0\0\0",
                    "", 0).intern();
            e.getMessage();
        }
    }

    private static long decodeSeed;
    private static int decodeMask;
    private static char decodeSalt = '\u9de1';

    // Decodes an obfuscated string constant.
    private static String decode(String seed, char mask, String schedule, String data, int shift) {
        char[] input = data != null ? data.toCharArray() : null;
        char[] scheduleChars = schedule != null ? schedule.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        // The seed and schedule arrays are copied, and KeySchedule.mix works on the copies at each
        // index.
        char[] state = (char[]) seedChars.clone();
        char[] sequence = (char[]) scheduleChars.clone();

        // mask goes into state[0] and shift is added to sequence[2] before any character is
        // produced.
        state[0] = (char) (mask ^ state[0]);
        sequence[2] += (char) shift;

        int length = input.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            KeySchedule.mix(state, sequence, i);
            // Each output char XORs the input char with state[(i+3)%4] and the three static
            // fields: for i = 0 that is state[3], for i = 1 state[0].
            result[i] = (char) (int) (input[i] ^ state[(i + 3) % 4] ^ decodeSeed ^ decodeMask ^ decodeSalt);
        }
        return new String(result);
    }

}

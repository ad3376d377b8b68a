/*
 * A timer task that flushes SdkSettings.logQueue. While holding the queue's lock, it builds an
 * event payload through ErrorReporter and posts it to the logs URL with HttpRequestHelper. The
 * queue is cleared only on a 200 response; other codes, an empty URL and exceptions are reported
 * under the upload category. The response body is not kept, so an HTTP error report carries fixed
 * decoded text. The context is static and shared by all instances.
 */
package com.lordatra.dexpack;

import android.content.Context;

import java.util.TimerTask;

import org.json.JSONObject;

public final class EventUploadTask extends TimerTask
{

    private static int branchSeed = 1;
    private static int branchState;
    private static long xorKey = -3138163338465811156L;
    private static Context context;
    private static char[] charTable = {};


    public EventUploadTask(Context ctx) {
        context = ctx;
    }

    @Override
    public final void run() {
        decode(20, 50, '\0').intern();
        decode(17, 0, '\u2b57').intern();
        decode(33, 17, '\uc4d9').intern();
        synchronized (SdkSettings.logQueue)
        {
            if (!SdkSettings.logQueue.isEmpty())
            {
                try
                {
                    JSONObject json = ErrorReporter.buildEventPayload();
                    decode(12, 70, '\0').intern();
                    String postUrl = SdkSettings.getLogsPostUrl();
                    // Sponsored is true only for an existing, active config.
                    boolean sponsored = ConfigState.config != null && ConfigState.config.isActive();
                    // An empty URL is routed to the catch block and reported with the decoded
                    // message.
                    if (postUrl.isEmpty())
                        throw new Exception(decode(36, 82, '\0').intern());

                    decode(14, 118, '\u3eb5').intern();
                    // The response JSON is discarded; only the status code that the helper stores
                    // is checked below.
                    HttpRequestHelper.postRequest(context, postUrl, json.toString(), sponsored, Mode.DEFAULT);
                    decode(19, 132, '\ua431').intern();
                    if (HttpRequestHelper.getResponseCode() == 200)
                    {
                        SdkSettings.logQueue.clear();
                    }
                    else
                    {
                        ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.UPLOAD), ErrorReporter.resolve(ErrorReporter.Action.HTTP_ERROR), decode(7, 151, '\0').intern(), HttpRequestHelper.getResponseCode());
                    }
                }
                catch (final Exception e)
                {
                    // Uses the class simple name when the message is null, with -1 because there
                    // is no HTTP status.
                    ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.UPLOAD), ErrorReporter.resolve(ErrorReporter.Action.EXCEPTION), e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage(), -1);
                    decode(33, 158, '\0').intern();
                    e.getMessage();
                }
            }
            else
            {
                decode(20, 191, '\0').intern();
            }
        }
    }

    // Decodes an obfuscated string constant from the character table.
    private static String decode(int length, int offset, char key) {
        int state1 = branchState + 107;
        branchSeed = state1 % 128;
        int state2 = state1 % 2;
        // Requires offset + length to be no greater than charTable's length.
        char[] chars = new char[length];
        int index = 0;

        while (index < length) {
            // The XOR is computed in long and truncated to the low 16 bits. At index 0 the product
            // is 0, so the character is just the table entry XOR key, and with key '\0' it is the
            // raw entry.
            chars[index] = (char) (int) (charTable[offset + index] ^ index * xorKey ^ key);
            index++;
            int state3 = branchState + 103;
            branchSeed = state3 % 128;
            int state4 = state3 % 2;
        }
        return new String(chars);
    }

}

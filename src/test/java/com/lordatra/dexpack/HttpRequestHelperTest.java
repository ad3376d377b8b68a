package com.lordatra.dexpack;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void postSendsTheJsonAndKeepsTheAnswerAndItsStatus() throws Exception {
        try (LoopbackServer server = new LoopbackServer(200, "{\"ok\":true}")) {
            JSONObject answer = HttpRequestHelper.postRequest(context, server.url(), "{\"a\":1}", true, Mode.DEFAULT);
            assertEquals("{\"a\":1}", server.lastBody);
            assertEquals(true, answer.getBoolean("ok"));
            assertEquals(200, HttpRequestHelper.getResponseCode());
        }
    }

    @Test
    public void gzipRequestIsCompressedAndAFailedAnswerKeepsItsStatusWithAnEmptyBody() throws Exception {
        try (LoopbackServer server = new LoopbackServer(503, "busy")) {
            JSONObject answer = HttpRequestHelper.request(context, server.url(), "{\"b\":2}", true, Mode.DEFAULT);
            assertEquals("{\"b\":2}", server.lastBody);
            assertEquals(0, answer.length());
            assertEquals(503, HttpRequestHelper.getResponseCode());
        }
    }
}

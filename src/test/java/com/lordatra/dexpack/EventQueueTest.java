package com.lordatra.dexpack;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    @Before
    public void emptyQueues() {
        SdkSettings.logQueue.clear();
        SdkSettings.postQueue.clear();
    }

    @Test
    public void reportsAreQueuedForUploadAndTheOldestGoesPastTheLimit() throws Exception {
        for (int i = 0; i < 1001; i++) {
            ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.CONFIG),
                    ErrorReporter.resolve(ErrorReporter.Action.FAILURE), "event " + i, i);
        }
        JSONArray events = ErrorReporter.buildEventPayload().getJSONArray("events");
        assertEquals(1000, events.length());
        JSONObject first = events.getJSONObject(0);
        assertEquals("event 1", first.getString("message"));
        assertEquals("config", first.getString("category"));
        assertEquals("failure", first.getString("action"));
        assertEquals("1", first.getString("value"));
    }

    @Test
    public void analyticsParametersGoToTheAnalyticsQueue() throws Exception {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("config_ms", "120");
        SdkSettings.enqueueEvent("parameters", parameters);
        JSONObject event = ErrorReporter.buildPayload().getJSONArray("events").getJSONObject(0);
        assertEquals("120", event.getString("config_ms"));
        assertEquals(0, ErrorReporter.buildEventPayload().getJSONArray("events").length());
    }
}

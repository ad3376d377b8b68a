package com.lordatra.dexpack;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * The SDK's event log: each report is queued for {@link EventUploadTask} and the
 * analytics events for {@link AnalyticsUploadTask}.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final int QUEUE_LIMIT = 1000;

    public enum Category {
        SDK, SDK_START, RESULT, DIAGNOSTIC, SUCCESS, FAILURE, CONFIG, USER_LIMIT, DEVICE_INFO, UPLOAD,
        PARAMETERS, ERROR, CATEGORY
    }

    public enum Action {
        ERROR, INFO, DEBUG, RESULT, SUCCESS, FAILURE, RESPONSE, LIMIT_EXCEEDED, HTTP_ERROR, EXCEPTION,
        NETWORK, ACTION, LABEL
    }

    private ErrorReporter() {
    }

    /** The name under which a category or action is reported. */
    public static String resolve(Enum<?> value) {
        return value.name().toLowerCase();
    }

    /** Queues one event: what it is about, what happened, a label and a value (-1 for none). */
    public static void report(String category, String action, String label, int value) {
        Log.i(TAG, category + "/" + action + ": " + label);
        Map<String, String> extras = new HashMap<>();
        extras.put("category", category);
        extras.put("action", action);
        extras.put("value", String.valueOf(value));
        offer(SdkSettings.logQueue, new EventRecord(String.valueOf(System.currentTimeMillis()), label, extras, category, true));
    }

    static void offer(Queue<EventRecord> queue, EventRecord record) {
        synchronized (queue) {
            if (queue.size() == QUEUE_LIMIT) {
                queue.poll();
            }
            queue.offer(record);
        }
    }

    /** The upload body of the queued analytics events. */
    public static JSONObject buildPayload() throws JSONException {
        return payloadOf(SdkSettings.postQueue);
    }

    /** The upload body of the queued log events. */
    public static JSONObject buildEventPayload() throws JSONException {
        return payloadOf(SdkSettings.logQueue);
    }

    private static JSONObject payloadOf(Queue<EventRecord> queue) throws JSONException {
        JSONArray events = new JSONArray();
        for (EventRecord record : queue) {
            events.put(record.toJson());
        }
        JSONObject payload = new JSONObject();
        payload.put("events", events);
        return payload;
    }
}

package com.lordatra.dexpack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** One SDK log event waiting to be uploaded. */
public final class EventRecord {
    final String timestamp;
    final String message;
    final Map<String, String> extras;
    final String name;
    final boolean withHeaders;

    public EventRecord(String timestamp, String message, Map<String, String> extras, String name, boolean withHeaders) {
        this.timestamp = timestamp;
        this.message = message;
        this.extras = extras;
        this.name = name;
        this.withHeaders = withHeaders;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", timestamp);
        json.put("message", message);
        json.put("name", name);
        if (withHeaders) {
            json.put("android_id", ConfigState.androidId);
        }
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    /** The upload body of a single event. */
    public static JSONObject buildPayload(EventRecord record) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("events", new org.json.JSONArray().put(record.toJson()));
        return payload;
    }
}

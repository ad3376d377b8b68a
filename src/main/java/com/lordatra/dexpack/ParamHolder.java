package com.lordatra.dexpack;

import org.json.JSONObject;

/** The operator parameters that the config server sent with the config. */
public final class ParamHolder {
    private final JSONObject values;

    public ParamHolder() {
        this(new JSONObject());
    }

    public ParamHolder(JSONObject values) {
        this.values = values;
    }

    /** The operator's mobile country code. */
    public String getMcc() {
        return values.optString("mcc", "0");
    }

    public String getValue() {
        return values.toString();
    }
}

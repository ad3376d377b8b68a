package com.lordatra.dexpack;

import android.util.Log;

/** The kind of network that the device moved to. */
public enum NetworkMode {
    MOBILE("mobile"),
    WIFI("wifi");

    private final String label;

    NetworkMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static void describe(String label) {
        Log.i("NetworkMode", "network changed to " + label);
    }
}

package com.lordatra.dexpack;

import android.net.Uri;

import org.json.JSONObject;

/**
 * The SDK's remote config as the config server last sent it; each value falls back to a
 * default while the server has not set it.
 */
public final class RemoteConfig {

    /** Which device ids the user agent carries. */
    public enum DeviceIdMode { CURRENT, MODE_ONE, MODE_TWO }

    /** Where device info is reported: a token that the server handed out, if it is valid. */
    public final class Settings {
        public boolean isValid() {
            return getLong("token_expiry", 0L) > System.currentTimeMillis();
        }

        public String getServerToken() {
            return getString("report_url", "");
        }
    }

    private final JSONObject values;
    private final Settings settings = new Settings();

    public RemoteConfig() {
        this(new JSONObject());
    }

    public RemoteConfig(JSONObject values) {
        this.values = values;
    }

    public Settings getSettings() {
        return settings;
    }

    public String getString(String key, String fallback) {
        return values.optString(key, fallback);
    }

    public int getInt(String key, int fallback) {
        return values.optInt(key, fallback);
    }

    public long getLong(String key, long fallback) {
        return values.optLong(key, fallback);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return values.optBoolean(key, fallback);
    }

    /** The config server's URL in place of the built-in one, where the config names one. */
    public String resolveUrl(String url) {
        return getString("config_url", url);
    }

    public boolean isGzipEnabled() {
        return getBoolean("gzip", false);
    }

    /** Whether requests go through the sponsored route. */
    public boolean isActive() {
        return getBoolean("sponsored_requests", false);
    }

    public boolean isSecureRequest() {
        return getBoolean("secure", true);
    }

    /** Drops a report token that has expired. */
    public void refresh() {
        if (!settings.isValid()) {
            values.remove("report_url");
        }
    }

    /** The report endpoint with the device's id, where no server token is valid. */
    public static String encodeEndpoint(String endpoint) {
        if (ConfigState.deviceId == null || ConfigState.deviceId.isEmpty()) {
            return endpoint;
        }
        return endpoint + (endpoint.contains("?") ? "&" : "?") + "device=" + Uri.encode(ConfigState.deviceId);
    }
}

package com.lordatra.dexpack;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports device details to the configuration server and records the outcome.
 * When a valid server token is already known, a GET request with that token is
 * used; otherwise the device details are posted.
 */
public final class DeviceInfoReporter extends Thread {

    private static char keyTable[];

    private static long keyMultiplier;

    // In-memory token from the last successful response
    private static String cachedToken = "";

    static {
        initKeyTable();

        cachedToken = "";

    }
    private final Context context;
    private String endpoint;
    private int responseCode = -2;

    public DeviceInfoReporter(String serialNo, Context context) {
        this.endpoint = new String(serialNo);
        if (ConfigState.config != null) {
            if (ConfigState.config.getSettings().isValid()) {
                this.endpoint = ConfigState.config.getSettings().getServerToken();
            } else {
                this.endpoint = RemoteConfig.encodeEndpoint(serialNo);
            }
        }
        this.context = context;
    }

    /**
     * Returns the token from the last successful response.
     * @return token, or empty string
     */
    public static synchronized String getToken() {
        return cachedToken;
    }

    /**
     * Sets the cached token.
     * @param token token to cache
     */
    protected static synchronized void setToken(String token) {
        cachedToken = token;
    }

    @Override
    public final void run() {
        final String TAG = decode(17, 0, '\u1ddb').intern();
        long startTime = System.currentTimeMillis();

        Log.i(TAG, decode(12, 17, '\0').intern());

        // Stays 0 when the request itself fails, so no latency is recorded
        long endTime = 0L;
        try {
            RemoteConfig.DeviceIdMode configState = RemoteConfig.DeviceIdMode.CURRENT;
            boolean secureRequest;
            boolean useServerToken;

            if (ConfigState.config != null) {
                secureRequest = ConfigState.config.isSecureRequest();
                ConfigState.config.refresh();
                String serverToken = ConfigState.config.getSettings().getServerToken();
                boolean valid = ConfigState.config.getSettings().isValid();
                useServerToken = valid && serverToken != null && !serverToken.isEmpty();
            } else {
                secureRequest = false;
                useServerToken = false;
            }

            JSONObject body = new JSONObject();
            body.put(decode(4, 29, '\0').intern(), Build.MANUFACTURER);
            body.put(decode(5, 33, '\0').intern(), Build.MODEL);
            body.put(decode(2, 38, '\ubb32').intern(), System.currentTimeMillis());
            body.put(decode(6, 40, '\ua2cb').intern(), ConfigState.deviceState());
            body.put(decode(3, 46, '\0').intern(), ConfigState.instanceId);
            body.put(decode(5, 49, '\ue19d').intern(), this.context.getPackageName());
            decode(9, 54, '\0').intern();
            decode(14, 63, '\u3a7e').intern();

            JSONObject result;
            if (!useServerToken) {
                result = HttpRequestHelper.postRequest(this.context, endpoint, body.toString(), secureRequest, Mode.DEFAULT);
            } else {
                result = HttpRequestHelper.get(this.context, endpoint, secureRequest);
            }

            endTime = System.currentTimeMillis();

            decode(14, 77, '\uf18c').intern();
            if (200 == HttpRequestHelper.getResponseCode()) {
                Log.i(TAG, decode(14, 91, '\ubfde').intern());
                ConfigState.syncStatus = 1;

                try {
                    if (result.has(decode(4, 156, '\0').intern())) {
                        cachedToken = result.getString(decode(4, 156, '\0').intern());
                        decode(17, 0, '\u1ddb').intern();
                        decode(20, 160, '\u3bb3').intern();
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        decode(17, 0, '\u1ddb').intern();
                    }
                    ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.DEVICE_INFO),
                            ErrorReporter.resolve(ErrorReporter.Action.FAILURE),
                            e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), -1);
                }

                // Persist the token in encrypted form
                try {
                    AesCipher cipher = AesCipher.getInstance();
                    String token = cachedToken;
                    if (token != null && !token.isEmpty()) {
                        PreferenceStore.putString(decode(4, 156, '\0').intern(), cipher.encrypt(cachedToken));
                    }
                } catch (Exception e) {
                    decode(17, 0, '\u1ddb').intern();
                    e.getMessage();
                }

                // Clear failure details left by earlier attempts
                if (PreferenceStore.contains(decode(9, 180, '\0').intern())) {
                    PreferenceStore.remove(decode(9, 180, '\0').intern());
                }
                if (PreferenceStore.contains(decode(15, 189, '\0').intern())) {
                    PreferenceStore.remove(decode(15, 189, '\0').intern());
                }
                Log.i(decode(17, 0, '\u1ddb').intern(), decode(12, 204, '\0').intern());
                ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.DEVICE_INFO),
                        ErrorReporter.resolve(ErrorReporter.Action.INFO), decode(7, 105, '\ud22d').intern(), -1);
                Log.i(TAG, decode(15, 112, '\ubc08').intern());
            } else {
                Log.i(TAG, decode(11, 127, '\0').intern());
                ConfigState.syncStatus = 0;

                String message = null;
                try {
                    if (result.has(decode(4, 216, '\u7ce1').intern())) {
                        this.responseCode = result.getInt(decode(4, 216, '\u7ce1').intern());
                        Log.i(TAG, decode(12, 220, '\0').intern() + this.responseCode);
                    } else if (200 != HttpRequestHelper.getResponseCode()) {
                        this.responseCode = HttpRequestHelper.getResponseCode();
                    }
                    if (result.has(decode(13, 232, '\0').intern())) {
                        message = result.getString(decode(13, 232, '\0').intern());
                    }
                } catch (JSONException e) {
                    if (e.getMessage() != null) {
                        decode(17, 0, '\u1ddb').intern();
                    }
                }

                int code = HttpRequestHelper.getResponseCode();
                if (code != 200) {
                    // Store the failure details and drop the stored token
                    Map<String, Object> failureProps = new HashMap<>();
                    failureProps.put(decode(9, 180, '\0').intern(), code);
                    if (-2 != this.responseCode) {
                        failureProps.put(decode(15, 189, '\0').intern(), this.responseCode);
                    }
                    if (message != null) {
                        failureProps.put(decode(13, 232, '\0').intern(), message);
                    }
                    PreferenceStore.putAll(failureProps);
                    PreferenceStore.remove(decode(4, 156, '\0').intern());
                }

                ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.DEVICE_INFO),
                        ErrorReporter.resolve(ErrorReporter.Action.RESPONSE), result.toString(),
                        HttpRequestHelper.getResponseCode());
            }
        } catch (Exception e) {
            ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.DEVICE_INFO),
                    ErrorReporter.resolve(ErrorReporter.Action.FAILURE),
                    e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), -1);
            decode(18, 138, '\ud64d').intern();
        }

        // Record the request latency
        long elapsed = endTime - startTime;
        if (elapsed > 0L) {
            com.lordatra.smi.banalytics.AnalyticsCollector.getInstance().recordLatency(elapsed);
        }
    }

    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            chars[index] = (char) (int) (keyTable[offset + index] ^ index * keyMultiplier ^ key);
            index++;
        }
        return new String(chars);
    }

    static void initKeyTable() {
        keyMultiplier = -7963050450168788426L;
        keyTable = new char[]{};
    }

}

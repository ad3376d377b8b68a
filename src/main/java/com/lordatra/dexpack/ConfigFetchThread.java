package com.lordatra.dexpack;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lordatra.smi.SmiCore;
import com.lordatra.smi.banalytics.AnalyticsCollector;

import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigFetchThread extends Thread {
    private static boolean decoded;
    // Counters for the odd/even branches throughout
    private static int rotorB;
    private static long nextCheckTime;
    // String decode table
    private static char[] decodeTable;
    private static int rotorA;
    private static long decodeKey;
    private static boolean skipUpload;
    private static boolean resultOk;
    private int responseCode = -2;
    private final Context context;

    static {
        rotorB = 1;
        initTable();
        skipUpload = false;
        decoded = false;
        nextCheckTime = -1L;
        resultOk = true;
        rotorB = (rotorA + 13) % 128;
    }

    public ConfigFetchThread(Context context) {
        this.context = context;
    }

    protected static boolean isResultOk() {
        int i = rotorA + 107;
        rotorB = i % 128;
        boolean result = resultOk;
        if (i % 2 == 0) {
            ((ConfigFetchThread) null).superHashCode();
        }
        int j = rotorA + 1;
        rotorB = j % 128;
        if (j % 2 == 0) {
            ((ConfigFetchThread) null).superHashCode();
        }
        return result;
    }

    protected static boolean isSkipUpload() {
        int i = rotorA + 55;
        rotorB = i % 128;
        boolean result = skipUpload;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return result;
    }

    protected static long getNextCheckTime() {
        if (-1L == nextCheckTime) {
            nextCheckTime = PreferenceStore.getLong(decode(4, 0, '\u7811').intern(), -1L);
            if (-1L == nextCheckTime) {
                int i = rotorB + 39;
                rotorA = i % 128;
                if (i % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                if (System.currentTimeMillis() > nextCheckTime) {
                    nextCheckTime = System.currentTimeMillis() + 86400000L;
                    PreferenceStore.putLong(decode(4, 0, '\u7811').intern(), nextCheckTime);
                    Log.i(decode(20, 4, '\0').intern(), decode(11, 654, '\u31ff').intern());
                    rotorB = (rotorA + 65) % 128;
                }
            }
            decode(20, 4, '\0').intern();
            decode(18, 24, '\u8066').intern();
        }
        return nextCheckTime;
    }

    protected static void resetState() {
        rotorA = (rotorB + 23) % 128;
        nextCheckTime = -1L;
        resultOk = true;
        PreferenceStore.remove(decode(4, 0, '\u7811').intern());
        int i = rotorB + 101;
        rotorA = i % 128;
        if (i % 2 != 0) {
            int quotient = 79 / 0;
        }
    }

    private static void initDeviceId(int mcc) {
        if (mcc == 262) {
            if (!decoded) {
                rotorB = (rotorA + 9) % 128;
                try {
                    String device_id = ConfigState.deviceId;
                    char[] charArray = device_id.toCharArray();
                    int length = device_id.length();
                    // Swap two adjacent characters
                    for (int i = 0; i < length; i += 2) {
                        if (i < length - 1) {
                            char ch = charArray[i];
                            charArray[i] = charArray[i + 1];
                            charArray[i + 1] = ch;
                        }
                    }
                    ConfigState.deviceId = CryptoUtil.digestHexSafe(new String(charArray));
                    decoded = true;
                } catch (Exception e) {
                    decode(20, 4, '\0').intern();
                    decode(17, 42, '\u44d2').intern();
                    e.getMessage();
                    return;
                }
            }
            rotorB = (rotorA + 117) % 128;
            return;
        }
        ConfigState.deviceId = Settings.Secure.getString(SmiCore.getInstance().getContext().getContentResolver(),
                decode(10, 59, '\0').intern());
    }

    protected static boolean isWithinWindow() {
        long until = PreferenceStore.getLong(decode(17, 69, '\ua050').intern(), -1L);
        boolean within = true;
        if (until > 0L) {
            rotorA = (rotorB + 11) % 128;
            if (System.currentTimeMillis() < until) {
                rotorA = (rotorB + 41) % 128;
            } else {
                within = false;
            }
        } else {
            within = false;
        }
        decode(20, 4, '\0').intern();
        decode(13, 86, '\uc398').intern();
        return within;
    }

    @Override
    public final void run() {
        String intern = decode(20, 4, '\0').intern();
        SdkController.ready = false;
        Log.i(intern, decode(10, 113, '\0').intern());
        long currentTimeMillis = System.currentTimeMillis();
        long requestCompleteMillis = 0L;
        try {
            JSONObject buildParams = buildDeviceInfo();
            if (buildParams == null) {
                decode(26, 123, '\0').intern();
                return;
            }
            String configUrl = decode(49, 149, '\0').intern();
            boolean gzip;
            if (ConfigState.config != null) {
                configUrl = ConfigState.config.resolveUrl(decode(49, 149, '\0').intern());
                gzip = ConfigState.config.isGzipEnabled();
            } else {
                gzip = false;
            }
            new URL(configUrl);
            decode(21, 198, '\u38fe').intern();
            decode(12, 219, '\0').intern();

            JSONObject response = HttpRequestHelper.request(context, configUrl, buildParams.
                    toString(), gzip, Mode.DEFAULT);
            requestCompleteMillis = System.currentTimeMillis();

            int statusCode = HttpRequestHelper.getResponseCode();
            decode(28, 231, '\0').intern();
            decode(19, 259, '\0').intern();
            // Whether the returned HTTP status code is 200
            if (200 == statusCode) {
                Log.i(intern, decode(12, 278, '\u0572').intern());
                ConfigState.notifyFetchResult();

                int checkIntervalMinutes = -1;
                String topLevelValue = null;
                int extendedIntervalMinutes = -1;
                String primaryValue = null;
                String secondaryValue = null;
                String tertiaryValue = null;
                String extraValue = null;
                String switchValue = null;
                JSONObject remoteConfigJson = null;
                JSONObject paramsJson = null;
                try {
                    if (response.has(decode(4, 0, '\u7811').intern())) {
                        checkIntervalMinutes = response.getInt(decode(4, 0, '\u7811').intern());
                    }
                    topLevelValue = response.has(decode(9, 542, '\u01af').intern()) ? response.
                            getString(decode(9, 542, '\u01af').intern()) : null;
                    if (response.has(decode(7, 551, '\0').intern())) {
                        extendedIntervalMinutes = response.getInt(decode(7, 551, '\0').intern());
                    }
                    if (-1 != extendedIntervalMinutes) {
                        rotorA = (rotorB + 97) % 128;
                    }
                    // When not given or 0, three times the check interval
                    if (-1 == extendedIntervalMinutes || 0 == extendedIntervalMinutes) {
                        extendedIntervalMinutes = checkIntervalMinutes * 3;
                    }

                    int waitMinutes = response.has(decode(2, 558, '\u646c').
                            intern()) ? response.getInt(decode(2, 558, '\u646c').intern()) : 5;
                    long waitUntil = System.currentTimeMillis() + waitMinutes * 60 * 1000;
                    PreferenceStore.putLong(decode(17, 69, '\ua050').intern(), waitUntil);
                    decode(20, 4, '\0').intern();
                    decode(14, 99, '\u8aa2').intern();
                    skipUpload = response.has(decode(2, 560, '\u4b7f').intern()) && response.
                            getJSONObject(decode(2, 560, '\u4b7f').intern()).
                            getBoolean(decode(4, 562, '\0').intern());
                    if (response.has(decode(8, 566, '\0').intern())) {
                        JSONObject section = response.getJSONObject(decode(8, 566, '\0').intern());
                        if (section.has(decode(3, 574, '\u797e').intern())) {
                            primaryValue = section.getString(decode(3, 574, '\u797e').intern());
                        }
                        if (section.has(decode(4, 562, '\0').intern())) {
                            int i = rotorB + 27;
                            rotorA = i % 128;
                            String key = i % 2 != 0 ? decode(5, 15065, '\0').intern()
                                    : decode(4, 562, '\0').intern();
                            secondaryValue = section.getString(key);
                        }
                        if (section.has(decode(5, 577, '\u6c96').intern())) {
                            tertiaryValue = section.getString(decode(5, 577, '\u6c96').intern());
                        } else {
                            Log.i(decode(20, 4, '\0').intern(), decode(20, 582, '\0').intern());
                        }
                        if (section.has(decode(4, 602, '\0').intern())) {
                            extraValue = section.getString(decode(4, 602, '\0').intern());
                        }
                        if (section.has(decode(9, 606, '\0').intern())) {
                            switchValue = section.getString(decode(9, 606, '\0').intern());
                        }
                    } else {
                        Log.i(decode(20, 4, '\0').intern(), decode(13, 615, '\0').intern());
                    }

                    if (response.has(decode(4, 628, '\0').intern())) {
                        remoteConfigJson = response.getJSONObject(decode(4, 628, '\0').intern());
                        ConfigState.config = new RemoteConfig(remoteConfigJson);
                    } else {
                        ConfigState.config = new RemoteConfig();
                    }
                    if (response.has(decode(3, 632, '\0').intern()) && !response.isNull(decode(3, 632, '\0').intern())) {
                        paramsJson = response.getJSONObject(decode(3, 632, '\0').intern());
                        ConfigState.params = new ParamHolder(paramsJson);
                        initDeviceId(Integer.parseInt(ConfigState.params.getMcc()));
                    } else {
                        ConfigState.params = new ParamHolder();
                    }
                    Log.i(decode(20, 4, '\0').intern(), decode(19, 635, '\0').intern());
                } catch (Exception e) {
                    if (ConfigState.config == null) {
                        ConfigState.config = new RemoteConfig();
                    }
                    if (ConfigState.params == null) {
                        ConfigState.params = new ParamHolder();
                    }
                    decode(20, 4, '\0').intern();
                    decode(43, 379, '\0').intern();
                } finally {
                    resultOk = false;
                }

                long checkInterval = checkIntervalMinutes;
                long extendedInterval = extendedIntervalMinutes;
                ConfigState.settings = null;
                ConfigState.settings = new ServiceSettings(primaryValue, secondaryValue, tertiaryValue, switchValue,
                        topLevelValue);
                Map<String, Long> networkData = new HashMap<>();
                if (checkInterval != -1L) {
                    nextCheckTime = checkInterval;
                    if (0L != checkInterval) {
                        nextCheckTime = checkInterval * 60L * 1000L + System.currentTimeMillis();
                        networkData.put(decode(4, 0, '\u7811').intern(), nextCheckTime);
                    } else {
                        rotorA = (rotorB + 43) % 128;
                        networkData.put(decode(4, 0, '\u7811').intern(), checkInterval);
                    }
                }
                if (extendedInterval > 0L) {
                    networkData.put(decode(10, 665, '\u902f').intern(),
                            extendedInterval * 60L * 1000L + System.currentTimeMillis());
                }
                PreferenceStore.putAllLongs(networkData);
                Map<String, String> paramData = new HashMap<>();
                try {
                    AesCipher encoder = AesCipher.getInstance();
                    if (primaryValue != null && primaryValue.length() > 8) {
                        int i = rotorA + 11;
                        rotorB = i % 128;
                        String key = i % 2 == 0 ? decode(4, 16876, '\u797e').intern()
                                : decode(3, 574, '\u797e').intern();
                        paramData.put(key, encoder.encrypt(primaryValue.trim()));
                    }
                    if (secondaryValue != null) {
                        int i = rotorA + 53;
                        rotorB = i % 128;
                        if (i % 2 == 0 ? secondaryValue.length() > 7 : secondaryValue.length() > 8) {
                            paramData.put(decode(4, 562, '\0').intern(), encoder.encrypt(secondaryValue.trim()));
                        }
                    }
                    if (tertiaryValue != null) {
                        rotorB = (rotorA + 115) % 128;
                        if (tertiaryValue.length() > 8) {
                            paramData.put(decode(5, 577, '\u6c96').intern(), encoder.encrypt(tertiaryValue.trim()));
                        }
                    }
                    if (extraValue != null && extraValue.length() > 8) {
                        paramData.put(decode(4, 602, '\0').intern(), encoder.encrypt(extraValue.trim()));
                    }
                    if (switchValue != null && switchValue.length() > 8) {
                        EnabledFlag.getInstance().setEnabled(true);
                        paramData.put(decode(9, 606, '\0').intern(), encoder.encrypt(switchValue.trim()));
                    } else {
                        EnabledFlag.getInstance().setEnabled(false);
                    }
                } catch (Exception e7) {
                    decode(20, 4, '\0').intern();
                    e7.getMessage();
                    ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.CONFIG),
                            ErrorReporter.resolve(ErrorReporter.Action.FAILURE),
                            decode(16, 675, '\ufd80').intern() + e7, -1);
                }
                if (topLevelValue != null && !topLevelValue.isEmpty()) {
                    paramData.put(decode(9, 542, '\u01af').intern(), topLevelValue);
                }
                if (remoteConfigJson != null) {
                    int i = rotorA + 101;
                    rotorB = i % 128;
                    String key = i % 2 == 0 ? decode(5, 25954, '\0').intern() : decode(4, 628, '\0').intern();
                    paramData.put(key, remoteConfigJson.toString());
                }
                if (paramsJson != null) {
                    paramData.put(decode(3, 632, '\0').intern(), paramsJson.toString());
                }
                PreferenceStore.putAllStrings(paramData);
                if (PreferenceStore.contains(decode(9, 456, '\u6ca2').intern())) {
                    PreferenceStore.remove(decode(9, 456, '\u6ca2').intern());
                }
                if (PreferenceStore.contains(decode(15, 465, '\0').intern())) {
                    PreferenceStore.remove(decode(15, 465, '\0').intern());
                }
                Log.i(decode(20, 4, '\0').intern(), decode(10, 691, '\0').intern());
                ConfigState.syncStatus = 1;
                ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.CONFIG),
                        ErrorReporter.resolve(ErrorReporter.Action.SUCCESS), decode(7, 290, '\u18c4').intern(), -1);
                Log.i(intern, decode(13, 297, '\u7e33').intern());
            } else {
                ConfigState.syncStatus = 0;
                Log.i(intern, decode(22, 310, '\u96e8').intern() + statusCode);
                int errorCode = HttpRequestHelper.getResponseCode();
                if (200 != errorCode) {
                    rotorA = (rotorB + 89) % 128;
                    responseCode = errorCode;
                    reportStatus("");
                    String str;
                    try {
                        if (response.has(decode(4, 360, '\0').intern())) {
                            responseCode = response.getInt(decode(4, 360, '\0').intern());
                            Log.i(decode(20, 4, '\0').intern(), decode(10, 364, '\u7ec7').intern() + responseCode);
                            rotorB = (rotorA + 39) % 128;
                        }
                        str = response.has(decode(5, 374, '\0').intern())
                                ? response.getString(decode(5, 374, '\0').intern()) : null;
                    } catch (JSONException e) {
                        decode(20, 4, '\0').intern();
                        decode(43, 379, '\0').intern();
                        str = null;
                    } finally {
                        resultOk = false;
                    }
                    reportStatus(str);
                    ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.CONFIG),
                            ErrorReporter.resolve(ErrorReporter.Action.FAILURE), response.toString(), errorCode);
                }
            }
        } catch (Exception e8) {
            decode(28, 332, '\0').intern();
        } finally {
            resultOk = false;
        }
        long elapsedMillis = requestCompleteMillis - currentTimeMillis;
        if (elapsedMillis > 0L) {
            rotorA = (rotorB + 77) % 128;
            AnalyticsCollector.getInstance().recordFetchTime(elapsedMillis);
        }
    }

    private void reportStatus(String str) {
        int code = HttpRequestHelper.getResponseCode();
        decode(20, 4, '\0').intern();
        decode(34, 422, '\u7d54').intern();
        if (code != 200) {
            Map<String, Integer> hashMap = new HashMap<>();
            hashMap.put(decode(9, 456, '\u6ca2').intern(), code);
            if (-2 != responseCode) {
                int i = rotorA + 117;
                rotorB = i % 128;
                int length;
                int offset;
                if (i % 2 != 0) {
                    length = 15;
                    offset = 465;
                } else {
                    length = 127;
                    offset = 21080;
                }
                hashMap.put(decode(length, offset, '\0').intern(), responseCode);
            }
            PreferenceStore.putAllInts(hashMap);

            if (str != null) {
                PreferenceStore.putString(decode(13, 480, '\0').intern(), str);
            }
            ConfigState.notifyFetchResult();
            decode(20, 4, '\0').intern();
            decode(49, 493, '\0').intern();
        }
        rotorA = (rotorB + 49) % 128;
    }

    public final JSONObject buildDeviceInfo() throws JSONException {
        int i = rotorB + 119;
        rotorA = i % 128;
        String simOperatorName;
        String simOperator;

        TelephonyManager telephonyManager = i % 2 != 0
                ? (TelephonyManager) this.context.getSystemService(decode(3, 26502, '\u4c81').intern())
                : (TelephonyManager) this.context.getSystemService(decode(5, 701, '\u4c81').intern());
        if (telephonyManager != null) {
            rotorA = (rotorB + 95) % 128;
            simOperatorName = telephonyManager.getSimOperatorName();
            simOperator = telephonyManager.getSimOperator();
        } else {
            simOperatorName = null;
            simOperator = null;
        }
        if (!isValidCode(simOperator)) {
            decode(20, 4, '\0').intern();
            decode(24, 706, '\ub0f7').intern();
            return null;
        }
        try {
            int mnc = Integer.parseInt(simOperator.substring(3));
            int mcc = Integer.parseInt(simOperator.substring(0, 3));
            simOperator = mcc + decode(1, 730, '\0').intern() + mnc;
            initDeviceId(mcc);
        } catch (NumberFormatException e) {
            decode(20, 4, '\0').intern();
            decode(23, 731, '\u51ee').intern();
        }
        String carrierName = simOperatorName.toLowerCase();
        if (carrierName == null) {
            carrierName = "";
        } else if (carrierName.contains(decode(6, 783, '\0').intern())) {
            carrierName = decode(6, 783, '\0').intern();
        } else if (carrierName.contains(decode(8, 789, '\0').intern())) {
            rotorA = (rotorB + 19) % 128;
            carrierName = decode(8, 789, '\0').intern();
        } else if (carrierName.contains(decode(4, 797, '\0').intern())) {
            carrierName = decode(4, 797, '\0').intern();
            rotorB = (rotorA + 119) % 128;
        } else if (carrierName.contains(decode(8, 801, '\0').intern())) {
            carrierName = decode(8, 801, '\0').intern();
        } else if (carrierName.contains(decode(6, 809, '\u8221').intern())) {
            carrierName = decode(6, 809, '\u8221').intern();
        } else if (carrierName.contains(decode(6, 815, '\0').intern())) {
            int j = rotorB + 25;
            rotorA = j % 128;
            carrierName = j % 2 != 0 ? decode(83, 20033, '\u4901').intern() : decode(10, 821, '\u4901').intern();
        } else if (carrierName.contains(decode(3, 831, '\ua536').intern())
                || carrierName.contains(decode(4, 834, '\u57b6').intern())
                || carrierName.contains(decode(4, 838, '\0').intern())) {
            carrierName = decode(3, 831, '\ua536').intern();
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(decode(2, 754, '\ue0e5').intern(), carrierName);
        jSONObject.put(decode(7, 756, '\0').intern(), simOperator);
        jSONObject.put(decode(6, 763, '\0').intern(), this.context.getPackageName());
        jSONObject.put(decode(3, 769, '\0').intern(), ConfigState.deviceId);
        jSONObject.put(decode(2, 772, '\0').intern(), System.currentTimeMillis());
        String log = ConfigState.getLog();
        if (isResultOk()) {
            jSONObject.put(decode(6, 774, '\0').intern(), log);
        } else {
            jSONObject.put(decode(6, 774, '\0').intern(),
                    log + decode(1, 780, '\udeb8').intern() + decode(2, 781, '\u8ada').intern());
        }
        return jSONObject;
    }

    private static boolean isValidCode(String mcc_mnc) {
        if (mcc_mnc != null) {
            int i = rotorA + 89;
            rotorB = i % 128;
            if (i % 2 == 0 ? mcc_mnc.length() > 3 : mcc_mnc.length() > 4) {
                return true;
            }
        }
        rotorA = (rotorB + 99) % 128;
        return false;
    }

    // Restores a string from the decode table by offset
    private static String decode(int length, int offset, char param) {
        char[] decodeChars = new char[length];
        int i = 0;
        while (i < length) {
            int r = rotorA + 117;
            rotorB = r % 128;
            if (r % 2 != 0) {
                decodeChars[i] = (char) (int) (decodeTable[offset + i] ^ i * decodeKey ^ param);
                i++;
            } else {
                decodeChars[i] = (char) (int) (decodeTable[offset - i] * (i % decodeKey) - param);
                i += 95;
            }
        }
        String result = new String(decodeChars);
        rotorA = (rotorB + 125) % 128;
        return result;
    }

    static void initTable() {
        try {
            decodeKey = -5139493053016885106L;
            char[] cArr = new char[842];
            ByteBuffer.wrap(
                    ""
                            .getBytes("ISO-8859-1")).asCharBuffer().get(cArr, 0, 842);

            ConfigFetchThread.decodeTable = cArr;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

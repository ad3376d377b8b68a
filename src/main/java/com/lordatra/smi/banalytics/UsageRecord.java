/*
 * Accumulates three text logs of numbers, each entry followed by a decoded separator, and turns
 * two of them into JSON. recordTimestamp appends a timestamp and an hour of day, and recordValue
 * appends a value. The getters return each log as a string, and the three-argument constructor
 * rebuilds a record from such strings. toJson splits the time and hour logs with splitValues and
 * parses each entry into a JSONArray, while every literal text comes from decodeString with the
 * static key.
 */
package com.lordatra.smi.banalytics;

import android.text.TextUtils;

import com.lordatra.dexpack.StringCipher;
import com.lordatra.dexpack.SdkSettings;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UsageRecord {
    /**
     * Passed to StringCipher.decrypt and also mixed into each char after the header in
     * decodeString.
     */
    private static long xorKey = 2404524225543470268L;

    // Counters that the methods below step on each call
    private static int opCounter;
    private static int rotation = 1;

    /**
     * volatile publishes the builder references to other threads; appends run in synchronized
     * methods, while the getters and toJson read without the lock.
     */
    private volatile StringBuilder valueBuffer;
    private volatile StringBuilder timeBuffer;
    private volatile StringBuilder hourBuffer;

    public UsageRecord() {
        valueBuffer = new StringBuilder();
        timeBuffer = new StringBuilder();
        hourBuffer = new StringBuilder();
    }

    /**
     * A null or empty argument starts that log empty; the parameter order is times, values, hours.
     */
    public UsageRecord(String times, String values, String hours) {
        if (times == null || times.isEmpty()) {
            timeBuffer = new StringBuilder();
        } else {
            timeBuffer = new StringBuilder(times);
        }

        if (values == null || values.isEmpty()) {
            valueBuffer = new StringBuilder();
        } else {
            valueBuffer = new StringBuilder(values);
        }

        if (hours == null || hours.isEmpty()) {
            hourBuffer = new StringBuilder();
        } else {
            hourBuffer = new StringBuilder(hours);
        }
    }

    /**
     * The hour is HOUR_OF_DAY (0 to 23) in the default time zone, taken from the current time
     * minus SdkSettings.getLastPollTime rather than from timestamp. The method is synchronized so
     * that concurrent appends to the two logs stay paired.
     */
    protected final synchronized void recordTimestamp(long timestamp) {
        timeBuffer.append(new StringBuilder().append(timestamp).append(decodeString("").intern()).toString());
        StringBuilder hourLine = new StringBuilder();
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis() - SdkSettings.getLastPollTime());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        decodeString("").intern();
        decodeString("").intern();
        hourBuffer.append(hourLine.append(hour).append(decodeString("").intern()).toString());
        int i = rotation + 3;
        opCounter = i % 128;
    }

    /**
     * Appends one value and its separator under the same lock as recordTimestamp.
     */
    protected final synchronized void recordValue(long value) {
        valueBuffer.append(new StringBuilder().append(value).append(decodeString("").intern()).toString());
        int i = opCounter + 123;
        rotation = i % 128;
    }

    protected final String getTimeBuffer() {
        int i = rotation + 25;
        opCounter = i % 128;
        String times = timeBuffer.toString();
        int j = rotation + 73;
        opCounter = j % 128;
        return times;
    }

    protected final String getValueBuffer() {
        int i = rotation + 77;
        opCounter = i % 128;
        String values = valueBuffer.toString();
        return values;
    }

    protected final String getHourBuffer() {
        int i = rotation + 55;
        opCounter = i % 128;
        String hours = hourBuffer.toString();
        return hours;
    }

    /**
     * Returns null when either the time log or the hour log is empty; the value log is never read
     * here. Each entry must parse as an int, otherwise Integer.valueOf throws
     * NumberFormatException.
     */
    protected final JSONObject toJson() throws JSONException {
        String timeLog = timeBuffer.toString();
        String hourLog = hourBuffer.toString();

        int n = 0;

        if (timeLog == null || timeLog.length() <= 0 || hourLog == null || hourLog.length() <= 0) {n = 1;}

        if (n != 0) {
            decodeString("").intern();
            decodeString("").intern();
            return null;
        }

        JSONObject result = new JSONObject();
        JSONArray hourLogArray = new JSONArray();
        JSONArray timeLogArray = new JSONArray();

        String[] splittedHourLog = splitValues(hourLog);
        int hourLogLen = splittedHourLog.length;
        int i = 0;
        while (i < hourLogLen) {
            int step = rotation + 103;
            opCounter = step % 128;
            hourLogArray.put(Integer.valueOf(splittedHourLog[i]));
            i++;
            int next = opCounter + 117;
            rotation = next % 128;
        }

        String[] splittedTimeLog = splitValues(timeLog);
        int timeLogLen = splittedTimeLog.length;
        i = 0;
        while (i < timeLogLen) {
            timeLogArray.put(Integer.valueOf(splittedTimeLog[i]));
            i++;
        }

        // The hour array is put first, then the time array, each under its own decoded key.
        result.put(decodeString("").intern(), hourLogArray);
        result.put(decodeString("").intern(), timeLogArray);
        decodeString("").intern();
        decodeString("").intern();

        int last = opCounter + 75;
        rotation = last % 128;
        return result;
    }

    /**
     * Deletes the single char at the last occurrence of one decoded marker, then splits on a
     * decoded delimiter with TextUtils.split. A log without the marker makes lastIndexOf return
     * -1, so deleteCharAt throws.
     */
    private static String[] splitValues(String values) {
        StringBuilder builder = new StringBuilder(values);
        builder.deleteCharAt(builder.lastIndexOf(decodeString("").intern()));
        String[] splittedValues = TextUtils.split(builder.toString(), decodeString("").intern());
        int i = rotation + 33;
        opCounter = i % 128;
        return splittedValues;
    }

    /**
     * Decrypts with StringCipher, unmasks the body and returns everything after the first four
     * chars, so a 10-char decrypted array yields a 6-char string.
     */
    private static String decodeString(String source) {
        int i = rotation + 9;
        opCounter = i % 128;
        char[] chars = source != null ? source.toCharArray() : null;
        char[] decoded = StringCipher.decrypt(xorKey, chars);
        // Unmask every char after the 4-char header with the header and its position
        for (int pos = 4; pos < decoded.length; pos++) {
            int step = opCounter + 109;
            rotation = step % 128;
            // The (char) cast keeps only the low 16 bits of the long XOR result.
            decoded[pos] = (char) (int) (decoded[pos] ^ decoded[pos % 4] ^ (pos - 4) * xorKey);
        }
        String result = new String(decoded, 4, decoded.length - 4);
        int j = opCounter + 11;
        rotation = j % 128;
        return result;
    }
}

package com.lordatra.dexpack;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordatra.smi.SmiCore;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PreferenceStore {

    private static int cursor = 1;

    private static char[] keyTable;
    private static char keyChar;

    private static SharedPreferences preferences;
    private static int phase;

    static {
        initKeys();
        preferences = null;
        int next = cursor + 43;
        phase = next % 128;
        int parity = next % 2;
    }

    /**
     * Returns the shared preferences, opening them on first use.
     *
     * @return the open SharedPreferences object, or null when no context is available.
     */
    public static synchronized SharedPreferences getPreferences() {
        Context context = SmiCore.getInstance().getContext();
        if (context == null) {
            int next = cursor + 3;
            phase = next % 128;
            if (next % 2 != 0) {
                ((PreferenceStore) null).superHashCode();
            }
            return null;
        }
        if (preferences == null) {
            int next = phase + 25;
            cursor = next % 128;
            int mode = next % 2 == 0 ? 0 : 1;
            try {
                preferences = mode != 1
                        ? context.getSharedPreferences(decryptString((byte) 92, "", 19).intern(), 1)
                        : context.getSharedPreferences(decryptString((byte) 99, "", 28).intern(), 0);
            } catch (Exception e) {
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 88, "", 34).intern();
            }
        }
        return preferences;
    }

    public static synchronized void putAllLongs(Map<String, Long> map) {
        boolean empty = map.isEmpty();
        if (!empty) {
            SharedPreferences prefs = getPreferences();
            if (prefs == null) {
                int next = phase + 51;
                cursor = next % 128;
                int parity = next % 2;
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 98, "", 57).intern();
                int next2 = cursor + 41;
                phase = next2 % 128;
                if (next2 % 2 != 0) {
                    int length = ((Object[]) null).length;
                    return;
                }
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                editor.putLong(key, map.get(key).longValue());
            }
            editor.commit();
            int next = phase + 115;
            cursor = next % 128;
            int parity = next % 2;
        }
    }

    public static synchronized void saveBoolean(String key, boolean value) {
        int next = phase + 55;
        cursor = next % 128;
        int parity = next % 2;
        SharedPreferences prefs;
        if (parity == 0) {
            prefs = getPreferences();
            ((PreferenceStore) null).superHashCode();
            int present = prefs != null ? 1 : 0;
            if (present != 1) {
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 98, "", 57).intern();
                return;
            }
        } else {
            prefs = getPreferences();
            if (prefs == null) {
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 98, "", 57).intern();
                return;
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
        int next2 = phase + 91;
        cursor = next2 % 128;
        if (next2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static synchronized void putAllBooleans(Map<String, Boolean> map) {
        if (!map.isEmpty()) {
            SharedPreferences prefs = getPreferences();
            if (prefs == null) {
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 98, "", 57).intern();
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                int next = cursor + 93;
                phase = next % 128;
                int parity = next % 2;
                String key = iterator.next();
                editor.putBoolean(key, map.get(key).booleanValue());
                int next2 = cursor + 71;
                phase = next2 % 128;
                int parity2 = next2 % 2;
            }
            editor.commit();
        }
    }

    public static synchronized void putAllStrings(Map<String, String> map) {
        if (!map.isEmpty()) {
            int next = cursor + 45;
            phase = next % 128;
            int parity = next % 2;
            SharedPreferences prefs = getPreferences();
            if (prefs == null) {
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 98, "", 57).intern();
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                int step = cursor + 97;
                phase = step % 128;
                if (step % 2 != 0) {
                    String key = iterator.next();
                    editor.putString(key, map.get(key));
                    int fault = 30 / 0;
                    continue;
                }
                String key = iterator.next();
                editor.putString(key, map.get(key));
            }
            editor.commit();
        }
        int next = cursor + 1;
        phase = next % 128;
        int parity = next % 2;
    }

    public static synchronized void putString(String key, String value) {
        int next = phase + 69;
        cursor = next % 128;
        int parity = next % 2;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
            return;
        }
        decryptString((byte) 103, "", 19).intern();
        decryptString((byte) 98, "", 57).intern();
        int next2 = phase + 61;
        cursor = next2 % 128;
        if (next2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static synchronized void putLong(String key, long value) {
        int next = cursor + 47;
        phase = next % 128;
        SharedPreferences prefs;
        store: {
            if (next % 2 != 0) {
                prefs = getPreferences();
                int fault = 89 / 0;
                if (prefs != null) {
                    break store;
                }
            } else {
                prefs = getPreferences();
                if (prefs != null) {
                    break store;
                }
            }
            int next2 = cursor + 59;
            phase = next2 % 128;
            if (next2 % 2 == 0) {
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 98, "", 57).intern();
                return;
            }
            decryptString((byte) 28, "", 22).intern();
            decryptString((byte) 9, "", 0).intern();
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
        int next3 = cursor + 53;
        phase = next3 % 128;
        int parity = next3 % 2;
    }

    public static synchronized void putInt(String key, int value) {
        int next = cursor + 83;
        phase = next % 128;
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        if (next % 2 != 0) {
            prefs = getPreferences();
            ((PreferenceStore) null).superHashCode();
            int present = prefs == null ? 0 : 1;
            if (present != 0) {
                editor = prefs.edit();
                editor.putInt(key, value);
                editor.commit();
                return;
            }
        } else {
            prefs = getPreferences();
            if (prefs != null) {
                editor = prefs.edit();
                editor.putInt(key, value);
                editor.commit();
                return;
            }
        }
        int next2 = cursor + 29;
        phase = next2 % 128;
        String text;
        if (next2 % 2 != 0) {
            decryptString((byte) 82, "", 78).intern();
            text = decryptString((byte) 57, "", 96);
        } else {
            decryptString((byte) 103, "", 19).intern();
            text = decryptString((byte) 98, "", 57);
        }
        text.intern();
    }

    /** Stores each value of the map under its key, as the type that the value has. */
    public static synchronized void putAll(Map<String, ?> map) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null || map.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        editor.commit();
    }

    public static synchronized void putAllInts(Map<String, Integer> map) {
        int next = cursor + 3;
        phase = next % 128;
        if (next % 2 != 0) {
            boolean empty = map.isEmpty();
            int length = ((Object[]) null).length;
            if (empty) {
                return;
            }
        } else if (map.isEmpty()) {
            return;
        }
        int next2 = cursor + 67;
        phase = next2 % 128;
        int parity = next2 % 2;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                editor.putInt(key, map.get(key).intValue());
            }
            editor.commit();
            return;
        }
        int next3 = cursor + 111;
        phase = next3 % 128;
        String text;
        if (next3 % 2 != 0) {
            decryptString((byte) 57, "", 75).intern();
            text = decryptString((byte) 75, "", 121);
        } else {
            decryptString((byte) 103, "", 19).intern();
            text = decryptString((byte) 98, "", 57);
        }
        text.intern();
    }

    public static void putStringSet(String key, Set<String> set) {
        int next = phase + 55;
        cursor = next % 128;
        int parity = next % 2;
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            int next2 = cursor + 101;
            phase = next2 % 128;
            int parity2 = next2 % 2;
            decryptString((byte) 103, "", 19).intern();
            decryptString((byte) 98, "", 57).intern();
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, set);
        editor.commit();
    }

    public static Set<String> getStringSet(String key) {
        SharedPreferences prefs = getPreferences();
        Set<String> set = null;
        if (prefs != null) {
            int next = cursor + 107;
            phase = next % 128;
            int parity = next % 2;
            try {
                set = prefs.getStringSet(key, null);
            } catch (Exception e) {
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 83, "", 12).intern();
                decryptString((byte) 52, "", 1).intern();
                return set;
            }
        }
        int next = phase + 79;
        cursor = next % 128;
        int parity = next % 2;
        return set;
    }

    public static int getInt(String key, int value) {
        int next = phase + 27;
        cursor = next % 128;
        done: {
            failed: {
                SharedPreferences prefs;
                if (next % 2 != 0) {
                    prefs = getPreferences();
                    if (prefs == null) {
                        break done;
                    }
                } else {
                    prefs = getPreferences();
                    try {
                        int fault = 30 / 0;
                        if (prefs == null) {
                            break done;
                        }
                    } catch (Exception e) {
                        break failed;
                    }
                }
                int next2 = cursor + 49;
                phase = next2 % 128;
                int parity = next2 % 2;
                try {
                    value = prefs.getInt(key, value);
                    break done;
                } catch (Exception e) {
                    // falls through to the failure log below
                }
            }
            decryptString((byte) 103, "", 19).intern();
            decryptString((byte) 83, "", 12).intern();
            decryptString((byte) 52, "", 1).intern();
        }
        int next3 = phase + 81;
        cursor = next3 % 128;
        if (next3 % 2 == 0) {
            int length = ((Object[]) null).length;
            return value;
        }
        return value;
    }

    public static long getLong(String key, long value) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            int next = cursor + 107;
            phase = next % 128;
            int parity = next % 2;
            try {
                value = prefs.getLong(key, value);
            } catch (Exception e) {
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 83, "", 12).intern();
                decryptString((byte) 52, "", 1).intern();
            }
        }
        int next = phase + 89;
        cursor = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
            return value;
        }
        return value;
    }

    public static String getString(String key, String value) {
        int next = phase + 121;
        cursor = next % 128;
        int parity = next % 2;
        SharedPreferences prefs = getPreferences();
        done: {
            if (prefs != null) {
                int next2 = phase + 45;
                cursor = next2 % 128;
                int mode = next2 % 2 == 0 ? 1 : 0;
                try {
                    if (mode != 1) {
                        value = prefs.getString(key, value);
                        break done;
                    }
                    value = prefs.getString(key, value);
                } catch (Exception e) {
                    decryptString((byte) 103, "", 19).intern();
                    decryptString((byte) 83, "", 12).intern();
                    decryptString((byte) 52, "", 1).intern();
                    return value;
                }
                try {
                    ((PreferenceStore) null).superHashCode();
                    break done;
                } catch (Exception e) {
                    // falls through to the failure log below
                }
                decryptString((byte) 103, "", 19).intern();
                decryptString((byte) 83, "", 12).intern();
                decryptString((byte) 52, "", 1).intern();
                return value;
            }
        }
        int next3 = cursor + 15;
        phase = next3 % 128;
        int parity3 = next3 % 2;
        return value;
    }

    public static boolean getBoolean(String key, boolean value) {
        int next = cursor + 3;
        phase = next % 128;
        int parity = next % 2;
        done: {
            failed: {
                SharedPreferences prefs;
                if (parity != 0) {
                    prefs = getPreferences();
                    int present;
                    try {
                        int length = ((Object[]) null).length;
                        present = prefs != null ? 1 : 0;
                    } catch (Exception e) {
                        break failed;
                    }
                    if (present != 1) {
                        break done;
                    }
                } else {
                    prefs = getPreferences();
                    if (prefs == null) {
                        break done;
                    }
                }
                try {
                    value = prefs.getBoolean(key, value);
                    break done;
                } catch (Exception e) {
                    // falls through to the failure log below
                }
            }
            decryptString((byte) 103, "", 19).intern();
            decryptString((byte) 83, "", 12).intern();
            decryptString((byte) 52, "", 1).intern();
            return value;
        }
        int next2 = cursor + 77;
        phase = next2 % 128;
        int parity2 = next2 % 2;
        return value;
    }

    public static boolean contains(String key) {
        int next = cursor + 1;
        phase = next % 128;
        int parity = next % 2;
        boolean found = false;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            found = prefs.contains(key);
            int next2 = cursor + 115;
            phase = next2 % 128;
            int parity2 = next2 % 2;
        }
        return found;
    }

    public static synchronized void removeAll(List<String> list) {
        boolean empty = list.isEmpty();
        done: {
            if (!empty) {
                int next = cursor + 41;
                phase = next % 128;
                SharedPreferences prefs;
                if (next % 2 == 0) {
                    prefs = getPreferences();
                    if (prefs == null) {
                        break done;
                    }
                } else {
                    prefs = getPreferences();
                    ((PreferenceStore) null).superHashCode();
                    int present = prefs != null ? 39 : 30;
                    if (present == 30) {
                        break done;
                    }
                }
                SharedPreferences.Editor editor = prefs.edit();
                for (String key : list) {
                    if (prefs.contains(key)) {
                        editor.remove(key);
                        decryptString((byte) 103, "", 19).intern();
                        decryptString((byte) 105, "", 11).intern();
                        decryptString((byte) 64, "", 12).intern();
                    }
                    int step = cursor + 1;
                    phase = step % 128;
                    int parity = step % 2;
                }
                editor.commit();
            }
        }
        int next = cursor + 63;
        phase = next % 128;
        if (next % 2 == 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    public static synchronized void remove(String key) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            int next = cursor + 53;
            phase = next % 128;
            SharedPreferences.Editor editor;
            if (next % 2 == 0) {
                editor = prefs.edit();
                if (prefs.contains(key)) {
                    editor.remove(key);
                    editor.commit();
                }
            } else {
                editor = prefs.edit();
                boolean found = prefs.contains(key);
                int length = ((Object[]) null).length;
                if (found) {
                    editor.remove(key);
                    editor.commit();
                }
            }
        }
        int next = phase + 117;
        cursor = next % 128;
        int parity = next % 2;
    }

    /**
     * Decodes an encoded string pairwise using the key table.
     */
    private static String decryptString(byte offset, String source, int length) {
        int next = phase + 77;
        cursor = next % 128;
        Object chars;
        if (next % 2 != 0) {
            if (source == null) {
                chars = source;
            } else {
                chars = source.toCharArray();
            }
        } else {
            int nullLength = ((Object[]) null).length;
            int present = source != null ? 1 : 0;
            if (present == 0) {
                chars = source;
            } else {
                chars = source.toCharArray();
            }
        }
        char[] input = (char[]) chars;
        char[] table = keyTable;
        char size = keyChar;
        char[] out = new char[length];
        if (length % 2 != 0) {
            length--;
            out[length] = (char) (input[length] - offset);
        }
        if (length > 1) {
            int base = phase;
            int step = base + 31;
            cursor = step % 128;
            int parity = step % 2;
            int step2 = base + 33;
            cursor = step2 % 128;
            int parity2 = step2 % 2;
            for (int pos = 0; pos < length; pos += 2) {
                char first = input[pos];
                int nextPos = pos + 1;
                char second = input[nextPos];
                if (first == second) {
                    int step3 = cursor + 99;
                    phase = step3 % 128;
                    if (step3 % 2 == 0) {
                        out[pos] = (char) (first - offset);
                        out[nextPos] = (char) (second - offset);
                    } else {
                        out[pos] = (char) (first % offset);
                        out[pos >> 1] = (char) (second % offset);
                    }
                } else {
                    int row1 = IntMath.divide(first, size);
                    int col1 = IntMath.remainder(first, size);
                    int row2 = IntMath.divide(second, size);
                    int col2 = IntMath.remainder(second, size);
                    if (col1 == col2) {
                        int step3 = cursor + 119;
                        phase = step3 % 128;
                        int parity3 = step3 % 2;
                        int prevRow1 = IntMath.previousIndex(row1, size);
                        int prevRow2 = IntMath.previousIndex(row2, size);
                        int index1 = IntMath.affineIndex(prevRow1, col1, size);
                        int index2 = IntMath.affineIndex(prevRow2, col2, size);
                        out[pos] = table[index1];
                        out[nextPos] = table[index2];
                    } else if (row1 == row2) {
                        int prevCol1 = IntMath.previousIndex(col1, size);
                        int prevCol2 = IntMath.previousIndex(col2, size);
                        int index1 = IntMath.affineIndex(row1, prevCol1, size);
                        int index2 = IntMath.affineIndex(row2, prevCol2, size);
                        out[pos] = table[index1];
                        out[nextPos] = table[index2];
                    } else {
                        int index1 = IntMath.affineIndex(row1, col2, size);
                        int index2 = IntMath.affineIndex(row2, col1, size);
                        out[pos] = table[index1];
                        out[nextPos] = table[index2];
                    }
                }
            }
        }
        return new String(out);
    }

    static void initKeys() {
        keyTable = new char[]{};
        keyChar = '\u0006';
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

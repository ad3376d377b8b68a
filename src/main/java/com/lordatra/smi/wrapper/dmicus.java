package com.lordatra.smi.wrapper;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lordatra.smi.internal.SmiFetchThread;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class dmicus extends Service {
    public static int iconResId;
    private static String decodedString;

    // Returns the decoded string kept by this service, stepping the state counters.
    static String getDecodedString() {
        int index = stateIndex;
        int step = index + 55;
        stateCounter = step % 128;
        String result = decodedString;
        if (step % 2 != 0) {
            int fail = 81 / 0;
        }
        index += 83;
        stateCounter = index % 128;
        if (index % 2 != 0) {
            int fail = 14 / 0;
        }
        return result;
    }

    @Override
    public void onCreate() {
        int step = stateCounter + 67;
        stateIndex = step % 128;
        super.onCreate();

        decode("".intern()).intern();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String id = decode("".intern()).intern();
            String name = decode("".intern()).intern();

            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_NONE);

            NotificationManager manager = (NotificationManager) getSystemService(decode("".intern()).intern());
            manager.createNotificationChannel(channel);

            // If no custom icon provided, use the default
            if (iconResId == -1) {
                int iconStep = stateIndex + 61;
                stateCounter = iconStep % 128;
                iconResId = android.R.drawable.ic_dialog_info;
                if (iconStep % 2 != 0) {
                    int fail = 4 / 0;
                }
            }

            Notification notification = new Notification.Builder(this, id)
                    .setSmallIcon(iconResId)
                    .build();

            startForeground(1000, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int step = stateCounter + 25;
        stateIndex = step % 128;

        decode("".intern()).intern();

        int next = stateIndex + 113;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            int fail = 9 / 0;
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException(decode("".intern()).intern());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        super.onTaskRemoved(rootIntent);

        decode("".intern()).intern();

        try {

            SmiFetchThread.fetching = false;
            stopForeground(true);
            stopSelf();

            dmicus service = this;


            // Kill this app's processes once it's removed from recents
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                private static int counter = 1;
                private static int stateIndex;
                private static char[] charTable = {};

                @Override
                public final void run() {
                    android.app.ActivityManager am = (ActivityManager) service.getApplicationContext().getSystemService(decrypt(true, new int[]{}, null).intern());
                    if (am != null) {
                        int step = stateIndex + 89;
                        counter = step % 128;
                        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
                        for (int i = 0; i < runningApps.size(); i++) {
                            ActivityManager.RunningAppProcessInfo info = runningApps.get(i);
                            if (!info.processName.equalsIgnoreCase(service.getPackageName() + decrypt(true, new int[]{}, "").intern())) {
                                int next = counter + 107;
                                stateIndex = next % 128;
                                if (!info.processName.equalsIgnoreCase(service.getPackageName())) {
                                    continue;
                                }
                            }
                            dmicus.getDecodedString();
                            decrypt(true, new int[]{}, "").intern();
                            String processName = info.processName;
                            android.os.Process.killProcess(info.pid);
                        }
                    }
                }

                private static String decrypt(boolean reverse, final int[] spec, String mask) {
                    byte[] maskBytes = null;
                    int base = counter;
                    int step = base + 7;
                    stateIndex = step % 128;
                    if (mask != null) {
                        base += 119;
                        stateIndex = base % 128;
                        try {
                            maskBytes = mask.getBytes("");
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    int pos = 0;
                    int offset = spec[0];
                    int length = spec[1];
                    int shift = spec[2];
                    int rotation = spec[3];
                    char[] table = charTable;
                    char[] chars = new char[length];
                    System.arraycopy(table, offset, chars, 0, length);
                    if (maskBytes != null) {
                        char[] decoded = new char[length];
                        char previous = '\u0000';
                        for (int i = 0; i < length; i++) {
                            if (maskBytes[i] == 1) {
                                decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                            } else {
                                decoded[i] = (char) ((chars[i] << 1) - previous);
                            }
                            previous = decoded[i];
                        }
                        chars = decoded;
                    }
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        int split = length - rotation;
                        System.arraycopy(copy, 0, chars, split, rotation);
                        System.arraycopy(copy, rotation, chars, 0, split);
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        int i = 0;
                        while (i < length) {
                            int next = stateIndex + 29;
                            counter = next % 128;
                            if (next % 2 == 0) {
                                reversed[i] = chars[length % i % 0];
                                i += 121;
                                continue;
                            }
                            reversed[i] = chars[length - i - 1];
                            i++;
                        }
                        chars = reversed;
                    }
                    if (shift > 0) {
                        int next = counter + 35;
                        stateIndex = next % 128;
                        while (pos < length) {
                            int loopStep = counter + 77;
                            stateIndex = loopStep % 128;
                            if (loopStep % 2 != 0) {
                                chars[pos] += spec[5];
                                pos += 5;
                                continue;
                            }
                            chars[pos] -= spec[2];
                            pos++;
                        }
                    }
                    return new String(chars);
                }
            }, 200);

        } catch (Exception e) {
            decode("".intern()).intern();
            e.printStackTrace();
            return;
        }
        int step = stateCounter + 79;
        stateIndex = step % 128;
        if (step % 2 != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    private static int stateIndex;
    private static int stateCounter;

    private static long xorKey;

    /**
     * XOR-decodes a string whose first character is the key.
     */
    private static String decode(final String encoded) {
        int step = stateCounter + 69;
        stateIndex = step % 128;
        char[] es = encoded != null ? encoded.toCharArray() : null;
        final char prev = es[0];
        final int count = es.length - 1;
        char[] r = new char[count];
        int next = stateCounter + 31;
        stateIndex = next % 128;
        for (int i = 1; i < es.length; ++i) {
            r[i - 1] = (char) (int) (es[i] ^ i * prev ^ xorKey);
        }
        return new String(r);
    }

    // Static initializer: sets the xorKey, the decoded string and the default icon
    static {
        stateIndex = 1;
        initXorKey();
        decodedString = decode("").intern();
        iconResId = -1;
        int step = stateCounter + 123;
        stateIndex = step % 128;
        if (step % 2 == 0) {
            int fail = 24 / 0;
        }
    }

    // Method to initialize the xorKey with a value
    static void initXorKey() {
        xorKey = -8001037450739202872L;
    }
}

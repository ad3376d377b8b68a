package com.lordatra.dexpack;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** The notification channel of the SDK's messages. */
public final class VpnNotifications {
    public static final String CHANNEL_ID = "smi_sd_status";

    private VpnNotifications() {
    }

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Sponsored data",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }
}

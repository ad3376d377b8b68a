package com.lordatra.dexpack;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lordatra.smi.SmiCore;

/** Who reports usage: the host app's package and its version. */
public final class SdkInfo {
    public static final String defaultIdentifier = "android";
    /** The version as three digits of major and three of minor, for when the name has none. */
    public static String versionCode = "000000";

    private SdkInfo() {
    }

    public static String getIdentifier() {
        Context context = SmiCore.getInstance().getContext();
        return context != null ? context.getPackageName() : null;
    }

    public static String getVersionMajor() {
        return versionPart(0);
    }

    public static String getVersionMinor() {
        return versionPart(1);
    }

    private static String versionPart(int index) {
        Context context = SmiCore.getInstance().getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String[] parts = name.split("\\.");
            return parts.length > index ? parts[index] : null;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}

package com.lordatra.smi;

import android.content.Context;

import com.lordatra.dexpack.KeySchedule;
import com.lordatra.smi.internal.MessagingType;
import com.lordatra.smi.internal.SdManager;

import java.util.List;

/**
 * SDK general helper class
 */
public class SmiVpnSdk {

    public static final String TAG;
    private static long keyLong;
    private static int opCounter = 1;
    private static char keyChar;
    private static int opCounterPrev;
    private static int keyInt;

    static {
        initKeys();
        TAG = decodeString('\u91ae', "", "\0\0\0\0", -232194728, "").intern() + SmiVpnSdk.class.getCanonicalName();
        int i = opCounterPrev + 85;
        opCounter = i % 128;
        int i2 = i % 2;
    }

    /**
     * Special function to init sponsored data functionality.
     * @param integratorId Client integrator ID
     * @param context Client context
     * @param vpnMode VPN mode
     * @param messagingParam Messaging type
     */
    public static void initSponsoredData(String integratorId, Context context, int vpnMode, MessagingType messagingParam) {
        int i = opCounterPrev + 67;
        opCounter = i % 128;
        int i2 = i % 2;
        SdManager.getInstance().startSession(integratorId, context, vpnMode, messagingParam, true);
        opCounter = (opCounterPrev + 35) % 128;
    }

    public static SdState getCurrentSdState() {
        int i = opCounterPrev + 35;
        opCounter = i % 128;
        if ((i % 2 == 0 ? 'E' : 'F') != 'E') {
            return SdManager.getInstance().getSdState();
        }
        SdState sdState = SdManager.getInstance().getSdState();
        Object obj = null;
        obj.hashCode();
        return sdState;
    }

    /**
     * Start client session.
     */
    public static void startSponsoredData() {
        int i = opCounter;
        int i2 = (i + 125) % 128;
        opCounterPrev = i2;
        int i3 = i2 % 2;
        SdManager.getInstance().connect();
        int i4 = opCounter + 91;
        opCounterPrev = i4 % 128;
        if (i4 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Stop currently running session
     */
    public static void stopSponsoredData() {
        int i = (opCounter + 35) % 128;
        opCounterPrev = i;
        int i2 = i % 2;
        SdManager.getInstance().disconnect();
        opCounterPrev = (opCounter + 109) % 128;
    }

    /**
     * Init sponsored data service
     * @param integratorId : Subscriber identification as string
     * @param context : Hosting application Android context
     * @param vpnMode : Mode of VPN
     * @param messagingParam : Messaging type of the application
     * @param autoRestartFlag : auto restart flag
     */
    public static void initSponsoredData(String integratorId, Context context, int vpnMode, MessagingType messagingParam, boolean autoRestartFlag) {
        int i = opCounter;
        int i2 = (i + 41) % 128;
        opCounterPrev = i2;
        if ((i2 % 2 != 0 ? ')' : '*') != ')') {
            SdManager.getInstance().startSession(integratorId, context, vpnMode, messagingParam, autoRestartFlag);
            return;
        }
        SdManager.getInstance().startSession(integratorId, context, vpnMode, messagingParam, autoRestartFlag);
        Object obj = null;
        obj.hashCode();
    }

    /**
     * Special function to init sponsored data functionality.
     * @param integratorId : Subscriber identification as string
     * @param context : Hosting application Android context
     * @param vpnMode : Mode of VPN
     * @param messagingParam : Messaging type of the application
     * @param autoRestartFlag : auto restart flag
     * @param mtuSize MTU size value
     */
    public static void initSponsoredData(String integratorId, Context context, int vpnMode, MessagingType messagingParam, boolean autoRestartFlag, int mtuSize) {
        int i = opCounter + 123;
        opCounterPrev = i % 128;
        int i2 = i % 2;
        SdManager.getInstance().startWithSessionId(integratorId, context, vpnMode, messagingParam, autoRestartFlag, mtuSize);
        opCounterPrev = (opCounter + 29) % 128;
    }

    /**
     * Special function to init sponsored data functionality.
     * @param integratorId : Subscriber identification as string
     * @param context : Hosting application Android context
     * @param vpnMode : Mode of VPN
     * @param messagingParam : Messaging type of the application
     * @param autoRestartFlag : auto restart flag
     * @param mtuSize : MTU size value
     * @param isAutoReconnect : auto reconnect flag
     */
    public static void initSponsoredData(String integratorId, Context context, int vpnMode, MessagingType messagingParam, boolean autoRestartFlag, int mtuSize, boolean isAutoReconnect) {
        int i = opCounter + 37;
        opCounterPrev = i % 128;
        if ((i % 2 != 0 ? 'V' : '&') != 'V') {
            SdManager.getInstance().startWithAutoReconnect(integratorId, context, vpnMode, messagingParam, autoRestartFlag, mtuSize, isAutoReconnect);
            return;
        }
        SdManager.getInstance().startWithAutoReconnect(integratorId, context, vpnMode, messagingParam, autoRestartFlag, mtuSize, isAutoReconnect);
        Object obj = null;
        obj.hashCode();
    }

    /**
     * Initializing VPN with a list of applications.
     * @param integratorId : Subscriber identification as string
     * @param context : Hosting application Android context
     * @param vpnMode : Mode of VPN
     * @param messagingParam : Messaging type of the application
     * @param autoRestartFlag : auto restart flag
     * @param mtuSize : MTU size value
     * @param isAutoReconnect : auto reconnect flag
     * @param allowedApps  : list of package names
     */
    public static void initSponsoredData(String integratorId, Context context, int vpnMode, MessagingType messagingParam, boolean autoRestartFlag, int mtuSize, boolean isAutoReconnect, List<String> allowedApps) {
        int i = (opCounter + 11) % 128;
        opCounterPrev = i;
        int i2 = i % 2;
        SdManager.getInstance().startWithApps(integratorId, context, vpnMode, messagingParam, autoRestartFlag, mtuSize, isAutoReconnect, allowedApps);
        opCounter = (opCounterPrev + 61) % 128;
    }

    /**
     * Initializing VPN with a list of applications and a profile name.
     * @param integratorId : Subscriber identification as string
     * @param context : Hosting application Android context
     * @param vpnMode : Mode of VPN
     * @param messagingParam : Messaging type of the application
     * @param autoRestartFlag : auto restart flag
     * @param mtuSize : MTU size value
     * @param isAutoReconnect : auto reconnect flag
     * @param allowedApps  : list of package names
     * @param profileName : profile name
     */
    public static void initSponsoredData(String integratorId, Context context, int vpnMode, MessagingType messagingParam, boolean autoRestartFlag, int mtuSize, boolean isAutoReconnect, List<String> allowedApps, String profileName) {
        int i = (opCounter + 109) % 128;
        opCounterPrev = i;
        if ((i % 2 != 0 ? '-' : 'F') != '-') {
            SdManager.getInstance().startWithAppsAndProfile(integratorId, context, vpnMode, messagingParam, autoRestartFlag, mtuSize, isAutoReconnect, allowedApps, profileName);
            return;
        }
        SdManager.getInstance().startWithAppsAndProfile(integratorId, context, vpnMode, messagingParam, autoRestartFlag, mtuSize, isAutoReconnect, allowedApps, profileName);
        Object obj = null;
        obj.hashCode();
    }

    public static int vpnHealthCheck() {
        int i = opCounter + 67;
        opCounterPrev = i % 128;
        boolean z = i % 2 == 0;
        SdManager.getInstance();
        int libVersion;
        if (z) {
            libVersion = SdManager.getLibVersion();
        } else {
            libVersion = SdManager.getLibVersion();
            Object obj = null;
            obj.hashCode();
        }
        int i2 = opCounter + 47;
        opCounterPrev = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 24 / 0;
            return libVersion;
        }
        return libVersion;
    }

    public static boolean isVpnPermissionAccepted() {
        int i = opCounterPrev + 63;
        opCounter = i % 128;
        boolean granted;
        if ((i % 2 == 0 ? 'N' : '\"') != 'N') {
            granted = SdManager.getInstance().isVpnPermissionGranted();
        } else {
            granted = SdManager.getInstance().isVpnPermissionGranted();
            int i2 = 39 / 0;
        }
        opCounterPrev = (opCounter + 39) % 128;
        return granted;
    }

    /**
     * Notify library about new user tag comes from client application.
     */
    public static void updateUserTag(List<String> allowedApps) {
        int i = (opCounter + 101) % 128;
        opCounterPrev = i;
        int i2 = i % 2;
        SdManager.getInstance().updateAllowedApps(allowedApps);
        opCounter = (opCounterPrev + 45) % 128;
    }

    public static void updateUserId(String userName) {
        int i = (opCounter + 15) % 128;
        opCounterPrev = i;
        int i2 = i % 2;
        SdManager.getInstance().setProfileName(userName);
        opCounterPrev = (opCounter + 31) % 128;
    }

    private static String decodeString(char mask, String seed, String key, int keyOffset, String data) {
        int i2 = opCounter + 21;
        opCounterPrev = i2 % 128;
        int i3 = i2 % 2;
        char[] dataChars = null;
        if (data != null) {
            int i4 = opCounterPrev + 79;
            opCounter = i4 % 128;
            dataChars = data.toCharArray();
        }
        char[] keyChars = null;
        if (key != null) {
            int i4 = opCounter + 75;
            opCounterPrev = i4 % 128;
            if (!(i4 % 2 == 0)) {
                keyChars = key.toCharArray();
                try {
                    Object obj = null;
                    obj.hashCode();
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                keyChars = key.toCharArray();
            }
            opCounter = (opCounterPrev + 71) % 128;
        }
        char[] seedChars = seed.toCharArray().clone();
        char[] roundKey = keyChars.clone();
        seedChars[0] = (char) (seedChars[0] ^ mask);
        roundKey[2] = (char) (roundKey[2] + keyOffset);
        int length = dataChars.length;
        char[] decoded = new char[length];
        for (int i5 = 0; i5 < length; i5++) {
            KeySchedule.advance(seedChars, roundKey, i5);
            decoded[i5] = (char) ((int) ((dataChars[i5] ^ seedChars[(i5 + 3) % 4]) ^ keyLong) ^ keyInt ^ keyChar);
        }
        return new String(decoded);
    }

    static void initKeys() {
        int i = 0;
        keyInt = i;
        keyLong = 0;
        keyChar = '\ubb1e';
    }
}

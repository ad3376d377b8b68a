/*
 * On start, reads configuration strings by name from the app's own resources, fills in a default
 * for each missing one, and initializes SmiVpnSdk with a messaging type chosen from two flags. As
 * an SdStateChangeListener it also receives SDK state changes, stores the latest in a static field
 * and forwards it to capacitorListener. That listener is a static field set by other code, so
 * results that arrive before it is set are kept only in currentSmiResult.
 */
package com.lordatra.smisdk.capacitor;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.SmiVpnSdk;
import com.lordatra.smi.internal.MessagingType;

public class LordatraApplication extends MultiDexApplication implements SdStateChangeListener {
    public static SmiResult currentSmiResult;
    final String TAG = "[dmi] Lordatra";
    public static String API_KEY;
    public static SmiSdkCapacitorListener capacitorListener = null;
    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();

        // getIdentifier returns 0 when no resource has that name, so every id is checked against 0
        // before getString is called.
        int apiKeyResId = context.getResources().getIdentifier("api_key", "string", context.getPackageName());
        int useSdkMsg = context.getResources().getIdentifier("sdk_messaging", "string", context.getPackageName());
        int useSdkNotifMsg = context.getResources().getIdentifier("sdk_notficiation_messaging", "string", context.getPackageName());
        int iconFolderId = context.getResources().getIdentifier("icon_folder", "string", context.getPackageName());
        int iconNameId = context.getResources().getIdentifier("icon_name", "string", context.getPackageName());
        // These three ids fall back to their defaults below whenever the lookup returns 0.
        int startVPNId = context.getResources().getIdentifier("", "string", context.getPackageName());
        int autostopVPN = context.getResources().getIdentifier("", "string", context.getPackageName());
        int connectionRetry = context.getResources().getIdentifier("", "string", context.getPackageName());

        API_KEY = (apiKeyResId != 0) ? context.getResources().getString(apiKeyResId) : null;
        // A missing key becomes a placeholder string, so initSponsoredData never receives a null
        // key.
        API_KEY = (API_KEY != null) ? API_KEY : "noapikeyspecified";

        String useSdkMessaging = (useSdkMsg != 0) ? context.getResources().getString(useSdkMsg) : null;
        useSdkMessaging = (useSdkMessaging != null) ? useSdkMessaging : "false";

        String useSdkNotifMessaging = (useSdkNotifMsg != 0) ? context.getResources().getString(useSdkNotifMsg) : null;
        useSdkNotifMessaging = (useSdkNotifMessaging != null) ? useSdkNotifMessaging : "false";

        // Folder and name are read only when both resources exist; if either is missing, both fall
        // back to "mipmap" and "icon".
        String iconFolder = (iconFolderId != 0 && iconNameId != 0) ? context.getResources().getString(iconFolderId) : null;
        String iconName = (iconFolderId != 0 && iconNameId != 0) ? context.getResources().getString(iconNameId) : null;

        iconFolder = (iconFolder != null) ? iconFolder : "mipmap";
        iconName = (iconName != null) ? iconName : "icon";

        String startVPNString = (startVPNId != 0) ? context.getResources().getString(startVPNId) : null;
        startVPNString = (startVPNString != null) ? startVPNString : "true";
        // parseBoolean is true only for "true" in any case, so a present but misspelled value
        // turns the VPN start off even though the default is on.
        boolean startVPNBoolean = Boolean.parseBoolean(startVPNString);

        String autostopVPNString = (autostopVPN != 0) ? context.getResources().getString(autostopVPN) : null;
        autostopVPNString = (autostopVPNString != null) ? autostopVPNString : "false";
        boolean autostopVPNBoolean = Boolean.parseBoolean(autostopVPNString);

        String connectionRetryCountString = (connectionRetry != 0) ? context.getResources().getString(connectionRetry) : null;
        connectionRetryCountString = (connectionRetryCountString != null) ? connectionRetryCountString : "0" ;
        // Non-numeric text makes parseInt throw NumberFormatException, which aborts onCreate.
        int connectionRetryCountInt = Integer.parseInt(connectionRetryCountString);

        Log.d(TAG, "apiKey [redacted] useSdkMessaging " + useSdkMessaging + " useSdkNotifMessaging " + useSdkNotifMessaging + " iconFolder " + iconFolder  + " iconName " + iconName);
        Log.d(TAG, "startVpn: " + startVPNBoolean + ", controlledVPN: " + autostopVPNBoolean + ", connectionRetry: " + connectionRetryCountInt);

        boolean showPopup = Boolean.valueOf(useSdkMessaging);
        boolean showOtherMessage = Boolean.valueOf(useSdkNotifMessaging);

        Log.d(TAG, "sdkMessaging " + showPopup+ " sdkNotifMessaging " + showOtherMessage );

        // Notification messaging wins: with both flags "true", BOTH is used with the resolved
        // icon; with only sdk_messaging "true", POPUP is used with icon -1; otherwise NONE.
        if(Boolean.valueOf(showOtherMessage)) {
            // The folder string is the resource type, so the defaults resolve a drawable named
            // icon under mipmap; a lookup miss passes 0 on unchanged.
            int icon = context.getResources().getIdentifier(iconName, iconFolder, context.getPackageName());
            Log.d(TAG, "iconId "+ icon );


            SmiVpnSdk.initSponsoredData(API_KEY,
                    this,
                    icon,
                    MessagingType.BOTH, startVPNBoolean, connectionRetryCountInt, autostopVPNBoolean);

        } else if(Boolean.valueOf(showPopup)) {
            SmiVpnSdk.initSponsoredData(API_KEY,
                    this,
                    -1,
                    MessagingType.POPUP, startVPNBoolean, connectionRetryCountInt, autostopVPNBoolean);
        } else {
            SmiVpnSdk.initSponsoredData(API_KEY,
                    this,
                    -1,
                    MessagingType.NONE, startVPNBoolean, connectionRetryCountInt, autostopVPNBoolean);
        }
    }

    @Override
    public void onChange(SmiResult smiResult) {
        // Stored before forwarding, so the latest result is kept even when no listener is
        // registered.
        currentSmiResult = smiResult;
        Log.d("", "Current State : "+smiResult.getSdState().name());
        if (capacitorListener != null) {
            capacitorListener.onStateChanged(smiResult);
        }
    }
}

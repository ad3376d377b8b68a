/*
 * Tracks connectivity broadcasts, records the last connected network type in static fields, and
 * notifies a registered StateListener when the connection becomes mobile or switches to Wi-Fi.
 * refreshNetwork seeds networkType from the current active network and creates the monitor, which
 * onReceive needs before its mobile check can call accepts. Mobile transitions also flush and
 * check AnalyticsCollector counters, and any exception during handling is passed to ErrorReporter.
 */
package com.lordatra.dexpack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.NetworkInfo;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import com.lordatra.smi.banalytics.AnalyticsCollector;

/** BroadcastReceiver for network state. */
public final class NetworkChangeReceiver extends BroadcastReceiver {

	/** Decodes an obfuscated string from the lookup table. */
	private static String decodeString(int len, int offset, char mask) {
		char[] buf = new char[len];
		for (int i = 0; i < len; i++) {
			buf[i] = (char) (decodeTable[offset + i] ^ (i * decodeKey) ^ mask);
		}
		return new String(buf);
	}

	static void initTables() {
		decodeKey = 4252792936914776584L;
		decodeTable = new char[0];
	}

    /**
     * Last connected type seen, as a ConnectivityManager TYPE constant; it stays -1 until a
     * connected network is seen, so the first connected mobile or Wi-Fi broadcast counts as a
     * change.
     */
    private static int networkType = -1;

    /**
     * True only when the last broadcast had a known, not connected, non-Wi-Fi network while
     * SmiCore was not enabled; isWifi returns this value.
     */
    private static boolean wifiConnected = false;

    /**
     * Single static listener; setListener replaces any previous one, and null turns notification
     * off.
     */
    private static StateListener listener = null;

    private static NetworkMonitor monitor = null;
	private static char[] decodeTable;
	private static long decodeKey;
	static {
		initTables();
		decodeString(5, 186, '\u0f93').intern();
	}

    public static void refreshNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(decodeString(12, 0, '\u4a2a').intern());
		if (!(cm == null)) {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (!(activeNetwork == null)) {
				if (activeNetwork.isConnected()) {
					networkType = activeNetwork.getType();
					decodeString(23, 40, '\u607c').intern();
				}
			}
			// Created at most once; a null ConnectivityManager skips this step and leaves monitor
			// null.
			if (monitor == null) {
				monitor = new DefaultNetworkMonitor();
			}

		} else {
			decodeString(28, 12, '\0').intern();
		}
    }

    public static void setListener(StateListener stateListener) {
		listener = stateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
		try {
			decodeString(12, 63, '\ud766').intern();
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(decodeString(12, 0, '\u4a2a').intern());
			if (cm == null) {
				decodeString(28, 12, '\0').intern();
				return;
			}
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// Above Android Q a fixed name is stored instead of asking TelephonyManager for the
			// network type.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
				SdkSettings.networkType = decodeString(7, 80, '\ue7e1').intern();
			} else {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decodeString(5, 75, '\0').intern());
				SdkSettings.networkType = SdkSettings.getNetworkTypeName(telephonyManager.getNetworkType());
			}
			// Set only for a known, not yet connected, non-Wi-Fi network.
			if (activeNetwork == null || activeNetwork.isConnected()
					|| activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
					|| com.lordatra.smi.SmiCore.getInstance().isEnabled()) {
				wifiConnected = false;
			} else {
				wifiConnected = true;
			}
			if (!(activeNetwork == null)) {
				if (activeNetwork.isConnected()) {
					boolean result = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
					decodeString(6, 87, '\0').intern();
					activeNetwork.getType();
					decodeString(2, 93, '\u5b0a').intern();

					// Mobile fires when the monitor accepts the intent or the previous type was
					// not mobile, so a repeated mobile broadcast passes only through accepts; the
					// return then skips the Wi-Fi check.
					if (result && SdkSettings.isMobileAvailable(context)
							&& (monitor.accepts(intent) || networkType != ConnectivityManager.TYPE_MOBILE)) {
						decodeString(31, 95, '\0').intern();
						ConfigState.setLog(decodeString(2, 126, '\u2107').intern());
						networkType = ConnectivityManager.TYPE_MOBILE;
						NetworkMode str = NetworkMode.MOBILE;
						if (!(listener == null)) {
							listener.onStateChanged(str);
						}
						AnalyticsCollector lock = AnalyticsCollector.getInstance();
						lock.flushCounters();
						lock.checkNetworkState();
						return;
					}
					// Wi-Fi fires only on a change from another type; repeated Wi-Fi broadcasts
					// are ignored.
					if (ConnectivityManager.TYPE_WIFI == activeNetwork.getType() && networkType != ConnectivityManager.TYPE_WIFI) {
						decodeString(29, 128, '\0').intern();
						networkType = ConnectivityManager.TYPE_WIFI;
						NetworkMode str = NetworkMode.WIFI;
						if (!(listener == null)) {
							listener.onStateChanged(str);
						}
					}
				}
			}
		} catch (Exception e) {
			// Reporting is wrapped so that a failure inside ErrorReporter cannot escape onReceive.
			try {
				ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.ERROR), ErrorReporter.resolve(ErrorReporter.Action.NETWORK), new StringBuilder().append(decodeString(29, 157, '\0').intern()).append(e).toString(), -1);
			} catch (Exception ignore) {

			}
		}
    }

    public static boolean isWifi() {
		return wifiConnected;
    }


}

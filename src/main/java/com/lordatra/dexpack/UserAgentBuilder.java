package com.lordatra.dexpack;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UserAgentBuilder {

	private String userAgent;

	private RemoteConfig.DeviceIdMode mode;

	private boolean enabled;

	public UserAgentBuilder(boolean enabled, String existingUserAgent, RemoteConfig.DeviceIdMode mode) {
		this.enabled = enabled;
		this.mode = mode;
		this.userAgent = buildUserAgent(existingUserAgent);
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	private String buildUserAgent(String existingUserAgent) {
		String separator = decodeString(1, 34, 0xe77c).intern();
		String encodedBuilder = "";

		if (existingUserAgent != null && !existingUserAgent.isEmpty()) {
			try {
				Context context = com.lordatra.smi.SmiCore.getInstance().getContext();
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				String appVersion = "";
				if (packageInfo != null) {
					appVersion = packageInfo.versionName;
				}

				StringBuilder params = new StringBuilder();
				params.append(decodeString(13, 21, 0).intern()).append(separator);
				com.lordatra.smi.SmiCore.getInstance();
				params.append(com.lordatra.smi.SmiCore.getStoredValue()).append(decodeString(1, 11, 0).intern())
						.append(decodeString(9, 35, 0).intern()).append(separator)
						.append(UserAgentTexts.OsPrefix.description + Build.VERSION.RELEASE).append(decodeString(1, 11, 0).intern())
						.append(decodeString(9, 44, 0).intern()).append(separator).append(appVersion)
						.append(decodeString(1, 11, 0).intern());
				if (mode == RemoteConfig.DeviceIdMode.MODE_ONE)
					params.append(decodeString(11, 0, 0xd9cb).intern()).append(ConfigState.androidId)
							.append(decodeString(1, 11, 0).intern());
				else if (mode == RemoteConfig.DeviceIdMode.MODE_TWO)
					params.append(decodeString(11, 0, 0xd9cb).intern()).append(ConfigState.androidId)
							.append(decodeString(5, 12, 0x5676).intern()).append(ConfigState.androidId)
							.append(decodeString(1, 11, 0).intern());
				else
					params.append(decodeString(4, 17, 0).intern()).append(ConfigState.androidId)
							.append(decodeString(1, 11, 0).intern());

				params.append(decodeString(6, 53, 0).intern()).append(separator)
						.append(com.lordatra.smi.SmiCore.getInstance().getContext().getPackageName())
						.append(decodeString(1, 11, 0).intern()).append(decodeString(15, 59, 0).intern())
						.append(separator).append(decodeString(17, 74, 0xceCC).intern());

				encodedBuilder = URLEncoder.encode(params.toString(), decodeString(5, 91, 0).intern());

			} catch (PackageManager.NameNotFoundException e) {
				Log.i(decodeString(20, 96, 0xCCDD).intern(),
						decodeString(52, 116, 0).intern() + e);
			} catch (UnsupportedEncodingException e) {
				Log.i(decodeString(20, 96, 0xCCDD).intern(),
						decodeString(52, 116, 0).intern() + e);
			}

			return existingUserAgent + encodedBuilder;
		} else {
			return "";
		}
	}

	public final String getUserAgent() {
		return this.userAgent;
	}

	private static long seed = -6320349970067622400L;
	private static char[] chars = {};

	private static String decodeString(final int length, final
	int start, final int cipher) {

		final char[] c = new char[length];

		for (int i = 0; i < length; i++)
			c[i] = (char) (chars[start + i] ^ (i * seed) ^ cipher);

		return new String(c);
	}
}

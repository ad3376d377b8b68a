/*
 * Reacts to network mode changes by starting or stopping the SdManager connection. A static state
 * flag tells the first non-mobile event after a mobile one apart from repeats, and non-mobile
 * handling also refreshes SdkController with the SmiCore context.
 */
package com.lordatra.dexpack;

import com.lordatra.smi.SdState;

public final class DeviceStateHandler implements StateListener {

	/** Decodes an obfuscated string; the first char is the per-string key. */
	private static String decodeString(String param) {
		char[] chars = param.toCharArray();
		char key = chars[0];
		char[] decoded = new char[chars.length - 1];
		for (int i = 1; i < chars.length; i++) {
			decoded[i - 1] = (char) (chars[i] ^ (i * key) ^ decodeKey);
		}
		return new String(decoded);
	}

	static void initDecodeKey() {
		decodeKey = 6622682704335878283L;
	}

	private static long decodeKey;
	static {
		initDecodeKey();
		decodeString("").intern();
		state = -1;
	}
	/**
	 * -1 before any event, 1 after a non-mobile event, and 0 after the first mobile event that
	 * follows one; it is static, so every instance shares it.
	 */
	private static int state;

	@Override
	public void onStateChanged(NetworkMode newState) {

		decodeString("").intern();
		decodeString("").intern();
		NetworkMode.describe(newState.getLabel());
		NetworkMode mobile = NetworkMode.MOBILE;
		// Example: WIFI, MOBILE, MOBILE sets state to 1, then to 0 with stopVpn, and on the second
		// MOBILE calls startConnection(true) if SD is available.
		if (mobile == newState) {
			if (state == 1) {
				state = 0;
				decodeString("").intern();
				com.lordatra.smi.internal.SdManager.getInstance().stopVpn(false);
			} else if (com.lordatra.smi.internal.SdManager.getInstance().getSdState() == SdState.SD_AVAILABLE) {
				decodeString("").intern();
				com.lordatra.smi.internal.SdManager.getInstance().startConnection(true);
			} else {
				decodeString("").intern();
				com.lordatra.smi.internal.SdManager.getInstance().stopVpn(false);
			}
		} else {
			decodeString("").intern();
			// Repeated non-mobile events leave state at 1 and do nothing; only the first one at
			// start or after a mobile event acts and then refreshes SdkController.
			if (state != 1) {
				state = 1;
				if (com.lordatra.smi.internal.SdManager.getInstance().getSdState() == SdState.SD_AVAILABLE) {
					decodeString("").intern();
					com.lordatra.smi.internal.SdManager.getInstance().startConnection(false);
					SdkController.refresh(com.lordatra.smi.SmiCore.getInstance().getContext());
				} else {
					decodeString("").intern();
					com.lordatra.smi.internal.SdManager.getInstance().stopVpn(false);
					SdkController.refresh(com.lordatra.smi.SmiCore.getInstance().getContext());
				}
			}
		}
	}
}

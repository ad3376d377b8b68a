/*
 * Builds a VPN connection profile on a background thread and hands it to the shared PackHolder.
 * The constructor loads a config template, and run() fills in host, version, a masked account
 * token and a device key. It then parses the text with ConfigParser and adds the allowed package
 * names. Strings come from a static char table through decode(), which XORs each entry with a
 * position-scaled seed and a per-call key.
 */
package com.lordatra.smi.internal;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.lordatra.dexpack.AppInfo;
import com.lordatra.dexpack.ConfigRecord;
import com.lordatra.dexpack.CryptoUtil;
import com.lordatra.dexpack.ConfigState;
import com.lordatra.dexpack.LabelDecoder;
import com.lordatra.dexpack.AesCipher;
import com.lordatra.dexpack.PreferenceStore;
import com.lordatra.smi.wrapper.PackHolder;

import de.blinkt.openvpn.core.ConfigParser;

import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class SessionThread extends Thread {

    private Context context;
    private String accountName;
    private String accountSecret;
    private String serverHost;
    private String clientVersion;
    private VpnType vpnType;
    private String configTemplate;

	/**
	 * Only stores the arguments. The template is read once here, so every later run() substitutes
	 * into the same text.
	 */
	public SessionThread(Context context, String accountName, String accountSecret, final String serverHost,
						 String clientVersion, VpnType vpnType) {

		decode(1467, 0, '\ubcfc').intern();
		configTemplate = decode(1483, 1467, '\0').intern();
		this.context = context;
		this.accountName = accountName;
		this.accountSecret = accountSecret;
		this.serverHost = serverHost;
		this.clientVersion = clientVersion;
		this.vpnType = vpnType;
	}

	@Override
	public final void run() {
		String LOG_TAG = decode(14, 3043, '\u80e6').intern();
		super.run();
		try {

			// replaceAll treats the decoded placeholders as regular expressions, and every match
			// is replaced.
			String configUrl = configTemplate.replaceAll(decode(10, 2950, '\0').intern(), serverHost).replaceAll
					(decode(12, 2960, '\0').intern(), clientVersion);

			String accountData = accountName + decode(1, 2972, '\ud58c').intern() + accountSecret;

			// Reversing the Base64 text changes character order only; for example "YWJj" becomes
			// "jJWY".
			String base64Str = Base64.encodeToString(accountData.getBytes(decode(5, 2973, '\u8518').intern()), Base64.DEFAULT).replaceAll(decode(2, 2978, '\u2124').intern(), "");
			StringBuilder base64Reverse = new StringBuilder();
			base64Reverse.append(base64Str);
			base64Reverse.reverse();
			decode(14, 3043, '\u80e6').intern();
			decode(9, 3166, '\u09b1').intern();
			int nonce = AppInfo.nonce();
			// The nonce selects the label used as the XOR mask, so the same nonce must be sent
			// alongside the masked bytes.
			byte[] masked = AesCipher.xor(LabelDecoder.getLabel(nonce).getBytes(), base64Reverse.toString().getBytes());
			// ISO-8859-1 maps each byte to one char from 0 to 255, so toHex emits at most two hex
			// digits per byte.
			String maskedHex = toHex(new String(masked, StandardCharsets.ISO_8859_1));
			// The decimal nonce is prepended to the hex digits; for nonce 42 and hex "1f0a" the
			// result is "421f0a".
			String noncedHex = nonce + maskedHex;
			decode(14, 3043, '\u80e6').intern();
			decode(12, 3175, '\uccf3').intern();
			decode(21, 3187, '\uf186').intern();
			authToken = decode(27, 2980, '\ud4ff').intern() + noncedHex;
			String urlFinal = configUrl.replaceAll(decode(18, 3007, '\u1611').intern(), authToken.trim());
			// The device key uses a second, independent nonce. It is written into the key text and
			// also selects the label passed to deriveKey.
			int keyNonce = AppInfo.nonce();
			String androidId = ConfigState.androidId;
			try {
				String deviceKey = (new StringBuilder().append(androidId).append(keyNonce).append(decode(1, 2972, '\ud58c').intern()).append
						(CryptoUtil.deriveKey(androidId, LabelDecoder.getLabel(keyNonce)))).toString();
				urlFinal = urlFinal.replaceAll(decode(18, 3025, '\u6516').intern(), deviceKey.trim());
				decode(20, 3057, '\0').intern();
			} catch (Exception e) {
				e.printStackTrace();
			}

			StringReader stringReader = new StringReader(urlFinal);
			ConfigParser parser = new ConfigParser();
			parser.parseConfig(stringReader);
			ConfigRecord configRecord = parser.convertProfile();

			int sessionId = SdManager.getInstance().getSessionId();
			// Only positive session ids override the parsed profile's value.
			if (sessionId > 0) {
				decode(23, 3077, '\uf7ee').intern();
				configRecord.sessionId = Integer.toString(sessionId);
			}

			// Add this app and the stored app list to the profile
			configRecord.allowedApps.add(context.getPackageName());
			Log.i(LOG_TAG, decode(13, 3100, '\0').intern() + context.getPackageName());
			String managedApps = PreferenceStore.getString(decode(22, 3143, '\0').intern(), null);
			String[] appsArr = null;
			if (managedApps != null && !managedApps.isEmpty()) {
				// Splitting can yield empty strings, and the loop below skips them.
				appsArr = managedApps.split(decode(1, 3165, '\0').intern());
			}
			if (appsArr != null || vpnType == VpnType.PER_APP) {
				if (appsArr != null) {
					for (String app : appsArr) {
						if (!app.isEmpty()) {
							configRecord.allowedApps.add(app.trim());
							decode(10, 3113, '\u06de').intern();
						}
					}
				} else {
					SdManager.getInstance();
				}
			}
			// The profile is finalised with bypass off and a fixed name before publishing. Other
			// threads see it only after setPack.
			configRecord.bypass = false;
			configRecord.profileName = decode(6, 3137, '\uc494').intern();
			PackHolder.getInstance().setPack(configRecord);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ConfigParser.ConfigParseError ParseException) {
			ParseException.printStackTrace();
		}
	}

    private String authToken;

    /**
     * Converts each char to lowercase hex. Values below 16 get a one-character prefix from the
     * table, so 0x1f gives "1f".
     */
    private static String toHex(String arg) {
        StringBuilder str = new StringBuilder();
        for (char ch : arg.toCharArray()) {
            String hex = Integer.toHexString(ch);
            if (hex.length() == 1) {
                str.append(decode(1, 3208, '\u2b38').intern()).append(hex);
            } else {
                str.append(hex);
            }
        }
        return str.toString();
    }

    private static long decodeSeed = -3083917071517227999L;
    private static char[] stringTable;

    static {
        try {
            ByteBuffer byteBuffer =
                    ByteBuffer.wrap(""
                            .getBytes("ISO-8859-1"));
            stringTable = new char[3209];
            byteBuffer.asCharBuffer().get(stringTable, 0, stringTable.length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes an entry of the string table
    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Uses the same XOR on each character, so applying it twice with the same seed, key
            // and index restores the input.
            chars[i] = (char) (int) (stringTable[offset + i] ^ i * decodeSeed ^ key);
        }
        return new String(chars);
    }

    /**
     * Casting to the generic T lets a checked Throwable be rethrown without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package com.lordatra.dexpack;

import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;

final class HttpRequestHelper$1 extends TimerTask {

	HttpRequestHelper$1(HttpPost post) {
		this.post = post;
	}

	@Override
	public final void run() {
		int i = counter + 97;
		index = i % 128;
		if (i % 2 == 0) {
			((HttpRequestHelper$1) null).hashCode();
			if (this.post == null) {
				return;
			}
		} else if (this.post == null) {
			return;
		}
		i = index + 57;
		counter = i % 128;
		decryptString(13, 0, '\0').intern();
		decryptString(13, 13, '\u2cff').intern();
		this.post.abort();
		HttpRequestHelper.access$3300();
		i = index + 99;
		counter = i % 128;
	}

	
	private static int counter = 0;

	private static long keySeed = -8531995444715894187L;
	private static int index;
	private static char[] keyTable;

	private HttpPost post;

	/**
	 * Decodes an obfuscated string from the key table.
	 */
	private static String decryptString(int length, int from, char key) {
		char[] result = new char[length];
		int n = 0;
		while (n < length) {
			int i = index + 23;
			counter = i % 128;
			if (i % 2 != 0) {
				result[n] = (char) (keyTable[from >> n] + (n ^ keySeed) & key);
				n += 88;
			} else {
				result[n] = (char) (keyTable[from + n] ^ n * keySeed ^ key);
				n++;
			}
		}
		String decoded = new String(result);
		int i = index + 41;
		counter = i % 128;
		if (i % 2 != 0) {
			((HttpRequestHelper$1) null).hashCode();
		}
		return decoded;
	}

	static {
		counter = 0;
		index = 1;

		HttpRequestHelper$1.keyTable = new char[] {

		};
	}
}

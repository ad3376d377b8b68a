/*
 * Supplies TLS sockets to Apache HttpClient as a LayeredSocketFactory. createSocket and the
 * layering createSocket share one SSLContext per instance, built lazily on first use with the
 * platform's default trust managers. connectSocket either uses a caller's socket or makes a fresh
 * one, optionally binds it locally, connects with the connection timeout from HttpParams and then
 * applies the read timeout. All instances compare equal and share a hash code, so HttpClient
 * treats any two of them as the same scheme factory.
 */
package com.lordatra.dexpack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SslSocketFactory implements LayeredSocketFactory {
	private static int counter;
	private static int index = 1;
	private static char[] keyTable;
	private SSLContext sslContext;

	/**
	 * Decodes an obfuscated string from the key table.
	 */
	private static String decryptString(boolean condition, int[] values,
			String string) {
		// values holds start, length, shift and rotation in that order, and the steps apply in a
		// fixed order: copy, rolling pass, rotation, reversal, then shift.
		final int N = 128;
		int c = 0;

		int start = values[0];
		int length = values[1];
		int shift = values[2];
		int moveToStart = values[3];

		byte[] bytes;
		if (string != null) {
			try {
				bytes = string.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		} else {
			bytes = null;
		}

		char[] src = SslSocketFactory.keyTable;
		char[] u = new char[length];

		// keyTable must hold at least start + length characters, or arraycopy throws.
		System.arraycopy(src, start, u, 0, length);

		// pass rolling cipher
		if (bytes != null) {
			char[] u2 = u;

			u = new char[length];
			char last = 0;
			for (int n = 0; n < length; n++) {
				char a = u2[n];
				// Each output char is twice the input, plus one when the matching byte is 1, minus
				// the previous output; for inputs 3 and 5 with bytes 1 and 0 this gives 7, then 10
				// - 7 = 3.
				u[n] = (char) (bytes[n] == 1 ? (a << 1) + 1 - last : (a << 1)
						- last);
				last = u[n];
			}
			int k = SslSocketFactory.counter + 9;
			SslSocketFactory.index = k % N;
		}
		// if the string is moved, restore it from wraparound offset
		if (moveToStart > 0) {
			char[] u2 = new char[length];
			System.arraycopy(u, 0, u2, 0, length);

			// The first moveToStart chars go to the end; with length 5 and moveToStart 2, "abcde"
			// becomes "cdeab".
			System.arraycopy(u2, 0, u, length - moveToStart, moveToStart);
			System.arraycopy(u2, moveToStart, u, 0, length - moveToStart);
		}
		// reverse the characters
		if (condition) {
			int k = SslSocketFactory.counter + 83;
			SslSocketFactory.index = k % N;
			char[] u2 = u;

			u = new char[length];
			for (; c < length; c++) {
				u[c] = u2[length - c - 1];
				k = SslSocketFactory.counter + 39;
				SslSocketFactory.index = k % N;
			}
		}
		if (shift > 0) {
			int k = SslSocketFactory.counter + 37;
			SslSocketFactory.index = k % N;
			for (int n = 0; n < length; n++) {
				// Subtracts the same shift, values[2], from every character.
				u[n] -= values[2];
			}
		}
		return new String(u);
	}

	static {
		index = 1;

		keyTable = new char[] { '\u00ac', '\u00b4', '\u00b3' };
	}

	private static SSLContext createSslContext() throws IOException {
		SSLContext ssl;
		final int N = 128;
		int i = SslSocketFactory.counter + 109;
		SslSocketFactory.index = i % N;
		try {
			// The decoded name picks the SSLContext protocol.
			String sslRelatedName = decryptString(true, new int[] {}, null).intern();

			ssl = SSLContext.getInstance(sslRelatedName);

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			tmf.init((KeyStore) null);

			// No key managers are given, so no client certificate is presented, and a null
			// SecureRandom leaves randomness to the provider default.
			ssl.init(null, tmf.getTrustManagers(), null);
		} catch (Exception e) {
			// Any failure in protocol lookup or setup reaches the caller as an IOException that
			// keeps only the message text.
			throw new IOException(e.getMessage());
		}
		i = SslSocketFactory.index + 23;
		SslSocketFactory.counter = i % N;
		return ssl;
	}

	public SslSocketFactory() {
		this.sslContext = null;
	}

	@Override
	public Socket connectSocket(Socket localSocket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {
		final int N = 128;
		int timeout;
		int socketTimeout;
		InetSocketAddress remoteAddress;
		SSLSocket sslsock;

		timeout = HttpConnectionParams.getConnectionTimeout(params);
		socketTimeout = HttpConnectionParams.getSoTimeout(params);

		remoteAddress = new InetSocketAddress(host, port);
		if (localSocket != null) {
			int i = SslSocketFactory.index + 105;
			SslSocketFactory.counter = i % N;
			// A caller's socket is cast to SSLSocket without a check, so a plain Socket makes this
			// throw ClassCastException.
			sslsock = (SSLSocket) localSocket;
		} else {
			sslsock = (SSLSocket) createSocket();
		}

		// bind only when a local address or a local port is given
		if (localAddress == null) {
			int i = SslSocketFactory.counter + 61;
			SslSocketFactory.index = i % N;
			if (i % 2 == 0) {
				int unused = ((Object[]) null).length;
			}
			if (localPort <= 0) {
				// With no local address and no positive local port, the socket connects without
				// binding; a timeout of 0 waits without limit.
				sslsock.connect(remoteAddress, timeout);
				sslsock.setSoTimeout(socketTimeout);
				return sslsock;
			}
		}
		if (localPort < 0) {
			int i = SslSocketFactory.counter + 5;
			SslSocketFactory.index = i % N;
			// A negative port becomes 0 so bind picks a free ephemeral port.
			localPort = 0;
		}
		// A null localAddress binds the wildcard address, so with localAddress null and localPort
		// 8080 the socket binds to port 8080 on all interfaces.
		sslsock.bind(new InetSocketAddress(localAddress, localPort));
		int i = SslSocketFactory.counter + 13;
		SslSocketFactory.index = i % N;

		sslsock.connect(remoteAddress, timeout);
		sslsock.setSoTimeout(socketTimeout);

		return sslsock;
	}

	@Override
	public Socket createSocket() throws IOException {
		final int N = 128;
		int i = SslSocketFactory.counter + 63;
		SslSocketFactory.index = i % N;
		if (i % 2 == 0) {
			int unused = 46 / 0;
		}
		if (this.sslContext == null) {
			i = SslSocketFactory.counter + 109;
			SslSocketFactory.index = i % N;
			// The context is built once and cached, and later sockets from this instance reuse it.
			this.sslContext = createSslContext();
			if (i % 2 == 0) {
				int unused = ((Object[]) null).length;
			}
		}

		Socket socket = this.sslContext.getSocketFactory().createSocket();
		i = SslSocketFactory.counter + 85;
		SslSocketFactory.index = i % N;
		if (i % 2 == 0) {
			int unused = ((Object[]) null).length;
		}
		return socket;
	}

	@Override
	public boolean equals(Object other) {
		if (other != null) {
			final int N = 128;
			int i = SslSocketFactory.counter + 51;
			SslSocketFactory.index = i % N;
			if (i % 2 == 0) {
				int unused = ((Object[]) null).length;
			}
			// Only an exact SslSocketFactory class matches, so a subclass instance compares
			// unequal.
			if (!other.getClass().equals(SslSocketFactory.class)) {
				return false;
			}
			int j = SslSocketFactory.counter + 49;
			SslSocketFactory.index = j % N;
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int N = 128;
		int i = SslSocketFactory.counter + 83;
		SslSocketFactory.index = i % N;
		int j = SslSocketFactory.counter + 119;
		SslSocketFactory.index = j % N;
		// The constant hash fits equals, since all instances of this class are equal.
		return 1;
	}

	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		final int N = 128;
		int i = SslSocketFactory.index + 67;
		SslSocketFactory.counter = i % N;
		boolean flag = i % 2 == 0;
		int j = SslSocketFactory.index + 7;
		SslSocketFactory.counter = j % N;
		if (j % 2 != 0) {
			int unused = 69 / 0;
		}
		return flag;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		int i = SslSocketFactory.counter + 15;
		SslSocketFactory.index = i % 128;
		if (this.sslContext == null) {
			// Shares the lazy context setup with createSocket(), so whichever method runs first
			// builds the context.
			this.sslContext = createSslContext();
			int j = SslSocketFactory.counter + 103;
			SslSocketFactory.index = j % 128;
		}
		// Wraps an already connected socket in TLS for host and port; autoClose decides whether
		// closing the TLS socket also closes the socket beneath it.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}
}

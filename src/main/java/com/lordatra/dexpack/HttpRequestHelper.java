package com.lordatra.dexpack;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPOutputStream;

/**
 * Sends the SDK's JSON requests to its servers, https through {@link SslSocketFactory}, and keeps
 * the status code of the last answer. A post that takes longer than the timeout is aborted.
 */
public final class HttpRequestHelper {
    private static final int TIMEOUT_MS = 30000;

    private static volatile int responseCode = -1;

    private HttpRequestHelper() {
    }

    public static int getResponseCode() {
        return responseCode;
    }

    public static JSONObject request(Context context, String url, String body, boolean gzip, Mode mode) throws IOException {
        HttpPost post = createPost(url, mode);
        if (gzip) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
                zip.write(body.getBytes(StandardCharsets.UTF_8));
            }
            AbstractHttpEntity entity = new ByteArrayEntity(bytes.toByteArray());
            entity.setContentEncoding("gzip");
            post.setEntity(json(entity));
        } else {
            post.setEntity(json(new StringEntity(body, "UTF-8")));
        }
        return execute(post);
    }

    public static JSONObject postRequest(Context context, String url, String body, boolean sponsored, Mode mode) throws IOException {
        HttpPost post = createPost(url, mode);
        post.setEntity(json(new StringEntity(body, "UTF-8")));
        return execute(post);
    }

    public static JSONObject get(Context context, String url, boolean secure) throws IOException {
        return execute(new HttpGet(UrlResolver.resolveUrl(url, Mode.DEFAULT, SdkSettings.getBatchSize())));
    }

    /** A post to the log URL for the given mode. */
    public static HttpPost createRequest(Mode mode) {
        return createPost(SdkSettings.getLogsPostUrl(), mode);
    }

    public static JSONObject send(HttpPost post, JSONObject body) throws IOException {
        post.setEntity(json(new StringEntity(body.toString(), "UTF-8")));
        return execute(post);
    }

    private static HttpPost createPost(String url, Mode mode) {
        return new HttpPost(UrlResolver.resolveUrl(url, mode, SdkSettings.getBatchSize()));
    }

    private static AbstractHttpEntity json(AbstractHttpEntity entity) {
        entity.setContentType("application/json");
        return entity;
    }

    private static JSONObject execute(HttpRequestBase request) throws IOException {
        responseCode = -1;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", new SslSocketFactory(), 443));
        DefaultHttpClient client = new DefaultHttpClient(new SingleClientConnManager(params, schemes), params);
        Timer timer = new Timer(true);
        if (request instanceof HttpPost) {
            timer.schedule(new AbortTask((HttpPost) request), TIMEOUT_MS);
        }
        try {
            HttpResponse response = client.execute(request);
            responseCode = response.getStatusLine().getStatusCode();
            String text = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : "";
            try {
                return text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                return new JSONObject();
            }
        } finally {
            timer.cancel();
            client.getConnectionManager().shutdown();
        }
    }

    static final class AbortTask extends TimerTask {

    	AbortTask(HttpPost post) {
    		this.post = post;
    	}

    	@Override
    	public final void run() {
    		int i = counter + 97;
    		index = i % 128;
    		if (i % 2 == 0) {
    			((AbortTask) null).hashCode();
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
    			((AbortTask) null).hashCode();
    		}
    		return decoded;
    	}

    	static {
    		counter = 0;
    		index = 1;

    		AbortTask.keyTable = new char[] {

    		};
    	}
    }
}

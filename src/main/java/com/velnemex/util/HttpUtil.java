/*
 * Sends blocking HTTP GET and POST requests with the Apache client and returns the response body
 * as UTF-8 text. Each public request method builds its request and runs it through a new
 * DefaultHttpClient set up with a 10 s connect timeout and a 30 s read timeout. It reads the body
 * only on status 200. Callers get null for any other status or on any exception, so they must
 * check for null. A separate helper drains an InputStream into a String.
 */
package com.velnemex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Milliseconds allowed to open the connection, applied through setConnectionTimeout.
	 */
	private static final int CONNECTION_TIMEOUT = 10000;

	/**
	 * Milliseconds of silence allowed while waiting for response data (socket read timeout).
	 */
	private static final int SO_TIMEOUT = 30000;

	private static final HttpPost getHttpPost(String url) {
		return new HttpPost(url);
	}

	private static final HttpGet getHttpGet(String url) {
		return new HttpGet(url);
	}

	private static final HttpParams setHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		return params;
	}

	private static final HttpResponse getHttpResponse(HttpPost post)
			throws ClientProtocolException, IOException {
		// A new client is built on each call, so no connection state is shared between requests.
		HttpClient client = new DefaultHttpClient(setHttpParams());
		return client.execute(post);
	}

	private static final HttpResponse getHttpResponse(HttpGet get)
			throws ClientProtocolException, IOException {
		HttpClient client = new DefaultHttpClient(setHttpParams());
		return client.execute(get);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param entity
	 * @return
	 */
	public static String doHttpPost(String url, HttpEntity entity) {
		String result = null;
		try {
			HttpPost post = getHttpPost(url);
			post.setEntity(entity);
			HttpResponse resp = getHttpResponse(post);
			int statusCode = resp.getStatusLine().getStatusCode();
			// Only exactly 200 yields a body; any other code, such as 201 or 404, is only printed
			// and result stays null.
			if (statusCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(resp.getEntity(), "UTF-8");
			} else {
				System.out.println("statusCode-->" + statusCode);
			}
		} catch (Exception e) {
			// Every failure, including timeouts, I/O errors and a malformed URL, ends here, and
			// the method returns null.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @return
	 */
	public static String doHttpGet(String url) {
		String result = null;
		try {
			HttpGet get = getHttpGet(url);
			HttpResponse resp = getHttpResponse(get);
			int statusCode = resp.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(resp.getEntity(), "UTF-8");
			} else {
				System.out.println("statusCode-->" + statusCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 输入流转字符串
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static String inputStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int length = 0;
		byte[] b = new byte[1024];
		while (true) {
			// read returns -1 only at end of stream; otherwise it returns how many bytes it
			// filled, and only those are copied.
			length = is.read(b);
			if (length == -1) {
				break;
			}
			baos.write(b, 0, length);
		}
		// Decodes with the platform default charset, not the UTF-8 used for HTTP bodies.
		return new String(baos.toByteArray());
	}
}

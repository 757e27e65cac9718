/*
 * Wraps a single blocking HTTP GET and query-value encoding for the app's server calls. A 401
 * answer becomes InvalidSessionException, and other failures reach the caller as IOException
 * subclasses.
 */
package com.pelritec.watsons.support;

import com.pelritec.watsons.ex.InvalidSessionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

public class UrlContentReader {

	/**
	 * Values are in milliseconds: 15 s to connect and 30 s between reads. Exceeding either throws
	 * SocketTimeoutException.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * UTF-8 query encoding; a null value (e.g. a device without an id) gives "".
	 */
	public String urlEncoder(String value) {
		if (value == null) return "";
		try {
			// Spaces become "+", and non-ASCII characters become percent-encoded UTF-8 bytes.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * GETs the address and returns its body as UTF-8 text. An HTTP 401 answer means the server
	 * rejected the session.
	 */
	public String getUrlResponse(String address) throws MalformedURLException, SocketTimeoutException, IOException, InvalidSessionException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		try {
			// Reading the status sends the request. The 401 check comes before getInputStream
			// because that call throws IOException for error statuses.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new InvalidSessionException();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, including the 401 throw.
			conn.disconnect();
		}
	}
}

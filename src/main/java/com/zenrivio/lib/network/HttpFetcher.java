/*
 * Blocking HTTP GET that returns the whole response body as bytes, or null when the request or
 * read throws. In that case the stack trace is printed. No status code is checked, so an error
 * page's body comes back like any other.
 */
package com.zenrivio.lib.network;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpFetcher {
	private static final String TAG = HttpFetcher.class.getSimpleName();

	/**
	 * Creates a new DefaultHttpClient per call and must run off the main thread. Callers must
	 * handle a null return.
	 */
	public byte[] fetchBytes(final String url) {

		byte[] receivedBytes = null;

		final HttpGet obtainColors = new HttpGet(url);
		final HttpClient outerClient = new DefaultHttpClient();

		try {

			final HttpResponse latestResponse = outerClient
					.execute(obtainColors);

			final HttpEntity obtainedEntity = latestResponse.getEntity();

			receivedBytes = EntityUtils.toByteArray(obtainedEntity);

		} catch (Exception error) {

			error.printStackTrace();

		}
		return receivedBytes;

	}
}

package com.zenrivio.lib.network;

class FetchContentTask implements Runnable {

	final GatewayClient gateway;
	final HttpFetcher connection;
	final String endPoint;
	final ContentCallback callback;

	FetchContentTask(GatewayClient gateway, HttpFetcher connection, String endPoint, ContentCallback callback) {
		this.gateway = gateway;
		this.connection = connection;
		this.endPoint = endPoint;
		this.callback = callback;
	}

	/**
	 * Fetches the bytes on the worker thread and hands them, null on failure, to the callback on
	 * the main thread.
	 */
	@Override
	public void run() {
		final byte[] content = connection.fetchBytes(endPoint);
		gateway.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onContentLoaded(content);
			}
		});
	}
}

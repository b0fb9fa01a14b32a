package com.zenrivio.lib.network;

class FetchStringTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final String endPoint;
	final GroupCallback callback;

	FetchStringTask(GatewayClient gateway, WebManager connection, String endPoint, GroupCallback callback) {
		this.gateway = gateway;
		this.connection = connection;
		this.endPoint = endPoint;
		this.callback = callback;
	}

	/**
	 * Deletes the group whose id endPoint holds; the reply goes to the callback.
	 */
	@Override
	public void run() {
		connection.deleteGroup(endPoint, callback);
	}
}

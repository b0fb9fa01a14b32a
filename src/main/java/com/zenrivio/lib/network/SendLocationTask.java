package com.zenrivio.lib.network;

import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.listener.MessageListener;

class SendLocationTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final boolean ts;
	final long geo_id;
	final String catToken;
	final String locationToken;
	final LocationInfo location;
	final MessageListener listener;

	SendLocationTask(GatewayClient gateway, WebManager connection, boolean ts, long geo_id, String catToken, String locationToken, LocationInfo location, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.ts = ts;
		this.geo_id = geo_id;
		this.catToken = catToken;
		this.locationToken = locationToken;
		this.location = location;
		this.listener = listener;
	}

	/**
	 * Sends whether the member's location may be shown in the app; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.showUserLocationForApp(ts, geo_id, catToken, locationToken, location, listener);
	}
}

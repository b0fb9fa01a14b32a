package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;

class UpdateLocationSettingsTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final long geoFenceId;
	final String locationSettings;
	final MessageListener listener;

	UpdateLocationSettingsTask(GatewayClient gateway, WebManager connection, long geoFenceId, String locationSettings, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.geoFenceId = geoFenceId;
		this.locationSettings = locationSettings;
		this.listener = listener;
	}

	/**
	 * Takes the member out of the session group; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.removeMemberFromShadowGroup(geoFenceId, locationSettings, listener);
	}
}

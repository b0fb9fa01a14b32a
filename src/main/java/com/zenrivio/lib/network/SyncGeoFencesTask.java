package com.zenrivio.lib.network;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.listener.MessageListener;

import java.util.List;

class SyncGeoFencesTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final long geo_id;
	final List<CircleMember> lst;
	final boolean isActive;
	final MessageListener listener;

	SyncGeoFencesTask(GatewayClient gateway, WebManager connection, long geo_id, List<CircleMember> lst, boolean isActive, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.geo_id = geo_id;
		this.lst = lst;
		this.isActive = isActive;
		this.listener = listener;
	}

	/**
	 * Adds the members to the running session; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.addMembersToShadowGroup(geo_id, lst, isActive, listener);
	}
}

/*
 * Runnable from GatewayClient.refreshGeoFences. On its worker thread it asks WebManager for the
 * group's member locations, and RefreshGeoFencesHandler stores them through the DbAdapter kept
 * here and broadcasts the marker update.
 */
package com.zenrivio.lib.network;

import com.zenrivio.lib.datastore.DbAdapter;

class RefreshGeoFencesTask implements Runnable{
	final GatewayClient gateway;
	final WebManager connection;
	final long groupId;
	final DbAdapter dataStore;
	
	RefreshGeoFencesTask(GatewayClient gateway, WebManager connection, long groupId, DbAdapter dataStore){
		this.gateway = gateway;
		this.connection = connection;
		this.groupId = groupId;
		this.dataStore = dataStore;
		
	}
	@Override
	public void run() {

		LocationCallback callback = new RefreshGeoFencesHandler(this);
		this.connection.fetchGroupMembersLocation(this.groupId, callback);

	}
}

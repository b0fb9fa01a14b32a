package com.zenrivio.lib.network;

import com.zenrivio.lib.datastore.CircleMember;

import java.util.ArrayList;

class FetchGroupsTask implements Runnable { 
	final GatewayClient gateway;
	final WebManager connection;
	final String endpoint;
	final GroupsCallback callback;
	
	FetchGroupsTask(GatewayClient gateway, WebManager connection, String endpoint, GroupsCallback callback){
		
		this.gateway = gateway;
		this.connection = connection;
		this.endpoint = endpoint;
		this.callback = callback;
		
	}
	@Override
	public void run() {

		LocationCallback callback = new FetchGroupsHandler(this);
		
		this.connection.fetchReceiversDetails(this.endpoint, callback);
		// Parses geoFenceData after fetchReceiversDetails returns, so it reflects this response
		// only if FetchGroupsHandler stored it by then. A null value yields an empty list.
		final ArrayList<CircleMember> deviceList = GatewayClient.parseContactsOf(this.gateway, this.gateway.geoFenceData);
		this.gateway.mainHandler.post(new GroupsCallbackTask(this, deviceList));

	}

}

/*
 * Runnable started by GatewayClient.fetchGroups on its own thread. It requests receiver details
 * through WebManager, and FetchGroupsHandler parses the reply into members and posts
 * GroupsCallbackTask, which delivers them on the main thread.
 */
package com.zenrivio.lib.network;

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
		
		// The reply comes later, to FetchGroupsHandler.
		this.connection.fetchReceiversDetails(this.endpoint, callback);

	}

}

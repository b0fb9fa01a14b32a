package com.zenrivio.lib.network;

class FetchGroupsHandler implements LocationCallback {
	
	final FetchGroupsTask task;
	
	FetchGroupsHandler(FetchGroupsTask task){
		this.task = task;
	}
	
	/**
	 * Writes the shared geoFenceData field that FetchGroupsTask parses once the fetch call
	 * returns.
	 */
	@Override
	public void onResponse(final String responseData) {
		this.task.gateway.geoFenceData = responseData;
		
	}
}

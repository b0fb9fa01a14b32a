package com.zenrivio.lib.network;

class GeoFenceDataHandler implements LocationCallback {
	
	final FetchGeoFencesTask task;
	
	GeoFenceDataHandler(FetchGeoFencesTask task){
		this.task = task;
	}
	
	/**
	 * Overwrites the gateway-wide geoFenceData, which FetchGroupsHandler also writes, and posts
	 * the callback that passes it on.
	 */
	@Override
	public void onResponse(String messageIdentifier) {
		task.gateway.geoFenceData = "";
		task.gateway.geoFenceData = messageIdentifier;
		task.gateway.mainHandler.post(new GeoFenceCallbackTask(task));
	}
}

package com.zenrivio.lib.network;

class GeoFenceDataHandler implements LocationCallback {
	
	final FetchGeoFencesTask task;
	
	GeoFenceDataHandler(FetchGeoFencesTask task){
		this.task = task;
	}
	
	/**
	 * Overwrites the gateway-wide geoFenceData, which FetchGroupsHandler also writes.
	 */
	@Override
	public void onResponse(String messageIdentifier) {
		task.gateway.geoFenceData = "";
		task.gateway.geoFenceData = messageIdentifier;
	}
}

/*
 * Main-thread runnable that hands the gateway's geoFenceData, read when it runs, to the fetch's
 * GeoFenceCallback.
 */
package com.zenrivio.lib.network;

class GeoFenceCallbackTask implements Runnable {
	
	final FetchGeoFencesTask task;
	
	GeoFenceCallbackTask(FetchGeoFencesTask task){
		this.task = task;
	}
	@Override
	public void run() {
		task.callback.onGeoFenceData(task.gateway.geoFenceData);
	}

}

/*
 * Posted by the location history handler. It gives the built latitude and longitude strings to the
 * activity's parseLocations and then asks the map fragment to draw the history. Parsing always
 * runs before the fragment is asked to draw.
 */
package com.zenrivio.priorityservices;

import com.zenrivio.lib.location2.AppLogger;

class LocationHistoryRunnable implements Runnable {
    final String longitudes;
    final LocationHistoryResponseHandler responseHandler;
    final String latitudes;

    /**
     * Argument order matters. The second is the "ts,lat#" string and the third the "ts,lon#"
     * string, matching what LocationHistoryResponseHandler builds.
     */
    LocationHistoryRunnable(LocationHistoryResponseHandler locationHistoryResponseHandler, String latitudes, String longitudes) {
        this.responseHandler = locationHistoryResponseHandler;
        this.latitudes = latitudes;
        this.longitudes = longitudes;
    }

    @Override
    public void run() {
        showLocationHistory(this.latitudes, this.longitudes);
        AppLogger.info("LocationHistory", "Before showLocationHistoryOnMap");
        AppLogger.logWithContext("deeplocation", "Location History:: Show Location History Function Called::", this.responseHandler.activity);
        this.responseHandler.activity.shadowMeFragment.showLocationHistoryOnMap();
        AppLogger.info("LocationHistory", "After showLocationHistoryOnMap");
    }

    private void showLocationHistory(String X, String Y) {
        this.responseHandler.activity.parseLocations(X, Y);
    }
}

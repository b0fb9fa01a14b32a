package com.zenrivio.lib.network;

/**
 * Receives the geofence data fetched for a user, or null when there was none.
 */
interface GeoFenceCallback {
    public void onGeoFenceData(String data);
}

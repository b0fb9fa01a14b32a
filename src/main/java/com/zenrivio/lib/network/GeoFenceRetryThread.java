package com.zenrivio.lib.network;

/**
 * Re-issues a postDataWithGeoFence request after 3 s, with the retries left.
 */
class GeoFenceRetryThread extends Thread {

    final GeoFenceCallback2 callback;

    GeoFenceRetryThread(GeoFenceCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.owner.postDataWithGeoFence(callback.urlToPost, callback.post, callback.c, callback.listener, callback.timestamp, callback.flag, callback.owner.geoFenceRetries, callback.key);
    }

}

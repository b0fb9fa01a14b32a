package com.zenrivio.lib.network;

/**
 * Re-issues a getDataWithListener request after 3 s, with the retries left.
 */
class RefreshWorker extends Thread {

    final RetryingRefreshHandler handler;

    RefreshWorker(RetryingRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler.state.getDataWithListener(handler.endpoint, handler.context, handler.statusCallback, handler.state.sessionRetryCount, handler.cacheKey);
    }

}

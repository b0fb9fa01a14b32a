package com.zenrivio.lib.network;

/**
 * Re-issues a postDataWithListener request after 3 s, with the retries left.
 */
class RetryWorker extends Thread {

    final RetryingJsonHandler handler;

    RetryWorker(RetryingJsonHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler.state.postDataWithListener(handler.endpoint, handler.payload, handler.context, handler.statusCallback, handler.state.listRetryCount, handler.cacheKey);
    }

}

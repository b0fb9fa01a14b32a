package com.zenrivio.lib.network;

/**
 * Re-issues a getDataWithSession request after 3 s, with the retries left.
 */
class SessionRetryThread extends Thread {

    final NetworkRetryCallback callback;

    SessionRetryThread(NetworkRetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.owner.getDataWithSession(callback.url, callback.c, callback.listener, callback.owner.sessionRetries);
    }

}

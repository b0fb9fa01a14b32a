/*
 * Runs one delayed retry for a failed SendDataCallback. After a 3 second pause it reissues the GET
 * through owner.getDataWithRetry with the same URL, context, callback and key, or it reports
 * "NetworkError" once owner.retryCount is spent.
 */
package com.zenrivio.lib.network;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.quasarix.commonutility.logging.FileLogger;

class RetryThread extends Thread {

    RetryThread(SendDataCallback parent, String threadName) {
        super(threadName);
        this.sendCallback = parent;
    }

    final SendDataCallback sendCallback;

    @Override
    public void run() {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pww = new PrintWriter(sw);
            FileLogger.logEvent(null, "Web Call Exception", "sendDataToServerInAqueryGetMethod");
        } catch (Exception e) {

        }
        // Each run spends one unit of owner.retryCount before the request is reissued, whether or
        // not that request later succeeds.
        if (sendCallback.owner.retryCount-- > 0) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {

                e1.printStackTrace();
            }
            // The already decremented count is passed back because getDataWithRetry assigns it to
            // retryCount again; starting at 2, the reissued request runs with a count of 1.
            sendCallback.owner.getDataWithRetry(sendCallback.url, sendCallback.c, sendCallback.callback, sendCallback.owner.retryCount, sendCallback.key);
        } else {

            sendCallback.callback.onResponse("NetworkError");
        }
    }

}

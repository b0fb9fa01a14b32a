package com.zenrivio.lib.network;

/**
 * Receives the reply text of a request, or "NetworkError" once its retries are spent.
 */
public interface LocationCallback {
    public void onResponse(String response);
}

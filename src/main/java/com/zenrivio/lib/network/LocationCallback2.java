package com.zenrivio.lib.network;

/**
 * Receives the reply text of a request, or "NetworkError" when it failed.
 */
public interface LocationCallback2 {
    public void onResult(String result);
}

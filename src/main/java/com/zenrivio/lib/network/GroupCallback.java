package com.zenrivio.lib.network;

/**
 * Receives the reply to a group request, or "NetworkError" when it failed.
 */
public interface GroupCallback {
    public void onResult(String result);
}

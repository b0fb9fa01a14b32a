package com.zenrivio.lib.network;

/**
 * Receives the reply to a group request, or "NetworkError" when it failed, through onResult.
 */
public interface GroupCallback extends LocationCallback2 {
}

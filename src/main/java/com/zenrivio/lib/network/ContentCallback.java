package com.zenrivio.lib.network;

/**
 * Receives fetched content bytes, or null when nothing could be fetched.
 */
public interface ContentCallback {
    public void onContentLoaded(byte[] content);
}

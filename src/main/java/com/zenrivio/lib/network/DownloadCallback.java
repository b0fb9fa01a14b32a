package com.zenrivio.lib.network;

/**
 * Receives downloaded bytes, or the bytes of "NETWORK_ERROR" when the download failed.
 */
public interface DownloadCallback {
    public void onDownloaded(byte[] data);
}

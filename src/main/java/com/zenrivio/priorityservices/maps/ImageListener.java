/*
 * Receives the raw bytes of a fetched image, as passed on by MapImageCallback.
 */
package com.zenrivio.priorityservices.maps;

public interface ImageListener {
	public void onImageLoaded(byte[] imageBytes);
}

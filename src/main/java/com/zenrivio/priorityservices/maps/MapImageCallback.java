/*
 * Bridges GatewayClient to an ImageListener: the bytes fetched for a StaticMapBuilder URL are
 * handed unchanged to the listener.
 */
package com.zenrivio.priorityservices.maps;

import com.zenrivio.lib.network.ContentCallback;

class MapImageCallback implements ContentCallback{
	
	final StaticMapBuilder builder;
	
	final ImageListener listener;
	
	MapImageCallback(StaticMapBuilder builder, final ImageListener listen){
		this.builder = builder;
		this.listener = listen;
	}

	@Override
	public void onContentLoaded(byte[] b) {
		
		this.listener.onImageLoaded(b);
	}

}

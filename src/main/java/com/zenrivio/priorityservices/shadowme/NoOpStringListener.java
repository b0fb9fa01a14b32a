/*
 * Listener that discards server replies, for requests whose response is not used.
 */
package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.listener.MessageListener;

final class NoOpStringListener implements MessageListener {
	
	@Override
	public void onMessage(String message) {
		// The response is ignored
	}
}

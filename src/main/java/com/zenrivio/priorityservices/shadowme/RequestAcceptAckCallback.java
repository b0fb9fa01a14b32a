package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.listener.MessageListener;

/**
 * Listener for the result of sending a group acceptance; the result is
 * ignored.
 */
class RequestAcceptAckCallback implements MessageListener {

	final RequestAcceptCallback acceptCallback;

	RequestAcceptAckCallback(RequestAcceptCallback acceptCallback) {
		this.acceptCallback = acceptCallback;
	}

	/**
	 * The reply is ignored; the acceptance was already recorded locally before sending.
	 */
	@Override
	public void onMessage(String result) {
	}
}

package com.zenrivio.lib.sms;

import android.os.Bundle;

/**
 * Handles one kind of incoming SMS. The data Bundle holds "message", "originatingAddress" and
 * "abort" (whether the SMS is kept from other receivers); start runs the handler on it and keeps
 * the Bundle process returned as the payload for EmergencyMessageHandler.
 */
public interface MessageHandler {

	public Bundle process();

	public Bundle getData();

	public void setData(Bundle data);

	public default void start(Bundle data) {
		setData(data);
		data.putBundle("payload", process());
	}

	public default Bundle getPayload() {
		return getData().getBundle("payload");
	}

	/**
	 * Whether the handler left nothing for EmergencyMessageHandler to act on.
	 */
	public default boolean isInternal() {
		return getPayload() == null;
	}

	public default void setEnabled(boolean isEnabled) {
	}

	public default boolean isEnabled() {
		return true;
	}

	public default void onSent(boolean sent) {
	}

	public default boolean isBlocking() {
		return false;
	}
}

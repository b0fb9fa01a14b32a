/*
 * Mutable holder for one alert's message text, the PendingIntent to fire and an integer code, each
 * set and read through plain accessors with no validation.
 */
package com.zenrivio.f.notify;

import android.app.PendingIntent;

public class PendingAlert {

	private String message = "";
	private PendingIntent pendingIntent = null;
	/**
	 * Stays -1 until setCode is called.
	 */
	private int code = -1;

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
}

package com.zenrivio.lib.location2;

/**
 * Actions of the local broadcasts sent while the phone number is being verified.
 */
public class Constants {

	/** The number is verified. */
	public static final String PHONE_VERIFICATION_COMPLETED = "com.zenrivio.priorityservices.PHONE_VERIFICATION_COMPLETED";

	/** One tick of the verification countdown, with the time left. */
	public static final String PHONE_INTERVAL = "com.zenrivio.priorityservices.PHONE_INTERVAL";

	/** The verification countdown ran out. */
	public static final String PHONE_TIMEOUT = "com.zenrivio.priorityservices.PHONE_TIMEOUT";
}

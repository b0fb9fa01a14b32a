package com.zenrivio.lib.location2;

/**
 * The broadcast that hands a received verification SMS to the sign-up screen.
 */
public class OtpConstants {

	public static final String ACTION_OTP_RECEIVED = "com.zenrivio.priorityservices.OTP_RECEIVED";

	/** Extra holding the SMS body. */
	public static final String EXTRA_MESSAGE = "message";
}

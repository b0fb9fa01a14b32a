package com.zenrivio.priorityservices.shadowme;

/**
 * Ends the session, as SessionEndReceiver does, on the local broadcast "com.gc.shadomemeTermination",
 * which actions.ShadowMeTerminator sends when the watch ends the session.
 */
class TerminationReceiver extends SessionEndReceiver {

	TerminationReceiver(ShadowMeInProgressAcitivity activity) {
		super(activity);
	}
}

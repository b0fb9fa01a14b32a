package com.zenrivio.priorityservices.shadowme;

/**
 * Server's answer when a shadower leaves the session; handled as the shadowee's.
 */
class ShadowerExitListener extends ShadoweeExitListener {

	ShadowerExitListener(ShadowMeInProgressAcitivity activity) {
		super(activity);
	}
}

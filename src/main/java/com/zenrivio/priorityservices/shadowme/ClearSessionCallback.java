/*
 * Listener given to the gateway by sendRejection; the rejection reply it receives is not acted on.
 */
package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.listener.MessageListener;

class ClearSessionCallback implements MessageListener {
    final ShadowMeSession owner;

    ClearSessionCallback(ShadowMeSession owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String result) {
	}
}

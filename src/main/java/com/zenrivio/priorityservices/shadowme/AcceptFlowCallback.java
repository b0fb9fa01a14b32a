/*
 * Listener passed to sendGroupUpdate during acceptRequest; its onMessage leaves the gateway reply
 * unhandled.
 */
package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.listener.MessageListener;

class AcceptFlowCallback implements MessageListener {
    final ShadowMeSession owner;

    AcceptFlowCallback(ShadowMeSession owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String jsonMessage) {
    }
}

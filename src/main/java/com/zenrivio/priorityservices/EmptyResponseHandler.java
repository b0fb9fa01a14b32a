/*
 * Serves as the MessageListener on the rate-app screen. onMessage receives the response and does
 * nothing with it.
 */
package com.zenrivio.priorityservices;

import com.zenrivio.listener.MessageListener;

class EmptyResponseHandler implements MessageListener {
    final RateAppActivity activity;

    EmptyResponseHandler(RateAppActivity rateAppActivity) {
        this.activity = rateAppActivity;
    }

    @Override
    public void onMessage(String response) {
    }
}

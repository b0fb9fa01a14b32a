/*
 * Runnable that closes the SOS activity given at construction by calling its finish when run.
 */
package com.zenrivio.priorityservices.sos;

class SOSFinishRunnable implements Runnable {
    final SOSActivity activity;

    SOSFinishRunnable(SOSActivity sOSActivity) {
        this.activity = sOSActivity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}

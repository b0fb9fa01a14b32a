package com.zenrivio.priorityservices.sos;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

/**
 * SOSService's timer. Each tick, and the end as a last tick of 0, is broadcast in the app on the
 * service's currentAction with the time left in milliseconds as the int "TIME_LEFT".
 */
class SOSCountdownTimer extends CountDownTimer {
    final SOSService service;

    SOSCountdownTimer(SOSService service, int millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sendTimeLeft((int) millisUntilFinished);
    }

    @Override
    public void onFinish() {
        sendTimeLeft(0);
    }

    private void sendTimeLeft(int timeLeft) {
        Intent intent = new Intent(SOSService.currentAction);
        intent.putExtra("TIME_LEFT", timeLeft);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}

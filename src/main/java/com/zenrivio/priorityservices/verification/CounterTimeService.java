package com.zenrivio.priorityservices.verification;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zenrivio.lib.location2.Constants;
import com.zenrivio.priorityservices.R;

/**
 * Counts down the time the user has to enter the verification code (R.integer.timeout). Every
 * second it broadcasts Constants.PHONE_INTERVAL with the time left in ms as "TIME_LEFT", and
 * Constants.PHONE_TIMEOUT once the time is up; then it stops itself. The broadcasts go to the
 * local receivers of SignUpFirstPage and to the receivers NumberVerification registers.
 */
public class CounterTimeService extends Service {

    CountDownTimer timer = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start restarts the countdown from the full timeout.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(getResources().getInteger(R.integer.timeout), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Intent tick = new Intent(Constants.PHONE_INTERVAL);
                tick.putExtra("TIME_LEFT", (int) millisUntilFinished);
                send(tick);
            }

            @Override
            public void onFinish() {
                send(new Intent(Constants.PHONE_TIMEOUT));
                stopSelf();
            }
        };
        timer.start();
        return Service.START_NOT_STICKY;
    }

    void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}

package com.zenrivio.priorityservices.sos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;

/**
 * The SOS countdown screen. SOSService counts ten seconds down here, then sounds the alarm for
 * ten more, and then the SOS primary contact gets a priority call; when that call ends,
 * PriorityCallReceiver starts the panic ShadowMe session. Cancel or Back, or a stop broadcast
 * on ACTION_STOP_SOS (the watch's stop-alarm), ends it with nothing sent.
 */
public class SOSActivity extends Activity implements View.OnClickListener {
    /** Local broadcast that stops the SOS from outside this screen. */
    public static final String ACTION_STOP_SOS = "com.zenrivio.priorityservices.sos.SOSAlarmReceiver";

    TextView timerText;
    ProgressBar progressBar;
    /** Shown by the next countdown tick, which then adds 10 to it. */
    int progressValue = 0;
    private boolean alarmStarted;
    private boolean callPlaced;
    private SOSTimeReceiver timeReceiver = new SOSTimeReceiver(this);
    private SOSAlarmReceiver alarmReceiver = new SOSAlarmReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_countdown);
        timerText = (TextView) findViewById(R.id.sos_timer_time);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.sos_button_cancel).setOnClickListener(this);

        IntentFilter filter = new IntentFilter("SOS_TIME_DECREASE");
        filter.addAction("SOS_ALARM_TIME_DECREASE");
        LocalBroadcastManager.getInstance(this).registerReceiver(timeReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(alarmReceiver, new IntentFilter(ACTION_STOP_SOS));
        startService(new Intent(this, SOSService.class));
    }

    /**
     * The countdown is over: the service sounds the alarm and counts its ten seconds.
     */
    void onCountdownFinished() {
        if (alarmStarted) {
            return;
        }
        alarmStarted = true;
        findViewById(R.id.sos_progress_layout).setVisibility(View.GONE);
        String number = AppPreferences.getInstance(this).getSosPrimaryContactNumber();
        if (number != null) {
            String name = DbAdapter.getInstance(this).getMemberName(number);
            TextView callingName = (TextView) findViewById(R.id.sos_alarm_calling_name);
            callingName.setText(getString(R.string.sos_alarm_calling, name != null ? name : number));
            callingName.setVisibility(View.VISIBLE);
        }
        Intent alarm = new Intent(this, SOSService.class);
        alarm.putExtra("STOP_TIMER", true);
        startService(alarm);
    }

    /**
     * The alarm is over: it stops, the primary contact gets the priority call and the screen
     * closes.
     */
    void onAlarmFinished() {
        if (callPlaced) {
            return;
        }
        callPlaced = true;
        stopService(new Intent(this, SOSService.class));
        new SOSController(this).initiatePriorityCall();
        new Handler().post(new SOSFinishRunnable(this));
    }

    /**
     * Stops the SOS with nothing sent.
     */
    void handleAlarm(Context context) {
        if (callPlaced) {
            return;
        }
        context.stopService(new Intent(context, SOSService.class));
        AppPreferences.getInstance(context).setSosInitiatedSender(false);
        finish();
    }

    @Override
    public void onClick(View v) {
        handleAlarm(this);
    }

    @Override
    public void onBackPressed() {
        handleAlarm(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alarmReceiver);
        super.onDestroy();
    }
}

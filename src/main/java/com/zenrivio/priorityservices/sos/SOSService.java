/*
 * Background service that runs a two-phase SOS countdown with a looping alarm between the phases.
 * A start without the STOP_TIMER extra runs the first phase. A start with it cancels the timer,
 * plays the alarm at full media volume and runs the same timer again as the alarm phase, and
 * currentAction names the phase. onDestroy stops the alarm, restores the saved volume and cancels
 * the timer.
 */
package com.zenrivio.priorityservices.sos;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.zenrivio.priorityservices.startup.SetupHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * This class implements the background service which will be run 
 * when SOS is initiated.
 */
public class SOSService extends Service {
    static String logTag = "SOS Timer";
    /**
     * Static, so the phase name is kept across starts; its two values are the actions
     * SOSTimeReceiver reacts to.
     */
    public static String currentAction = null;
    MediaPlayer alarmPlayer = null;
    int savedVolume = 0;
    boolean alarmActive = false;
    Camera camera = null;
    /**
     * One timer instance serves both phases; it is cancelled and restarted, never replaced.
     */
    CountDownTimer countDownTimer = new SOSCountdownTimer(this, 10000, 1000);

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("SOS_TIME_DECREASE");
        filter.addAction("SOS_ALARM_TIME_DECREASE");

        if (intent != null && intent.getBooleanExtra("STOP_TIMER", false)) {
            if(countDownTimer != null){
                countDownTimer.cancel();
                playAlarm();
                currentAction = "SOS_ALARM_TIME_DECREASE";
                countDownTimer.start();
            }
        } else {
            currentAction = "SOS_TIME_DECREASE";
            countDownTimer.start();
        }
        // START_STICKY lets the system restart the service after killing it with a null intent,
        // which lands in the first-phase branch.
        return Service.START_STICKY;
    }

    /**
     * This method plays alarm.
     */
    public void playAlarm(){
        try{
            AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            // The media volume is saved before being raised to the maximum so onDestroy can put it
            // back.
            this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
            // The player is created right after the volume change, so onDestroy, which checks for
            // a non-null player, restores the volume even if a later step throws.
            this.alarmPlayer = new MediaPlayer();
            File panicStateAudio = new File(Environment.getExternalStorageDirectory().toString() + "/McAfee/" + "ringtone", "panicstatetone.mp3");
            if(!(panicStateAudio).exists()) {
                SetupHelper.copyRingtonesToSdCard(this.getBaseContext());
            }
            FileInputStream musicFileInputStream = new FileInputStream(Environment.getExternalStorageDirectory().toString() + "/McAfee/" + "ringtone/panicstatetone.mp3");
            FileDescriptor fileDescriptor = musicFileInputStream.getFD();
            this.alarmPlayer.setDataSource(fileDescriptor);
            this.alarmPlayer.prepare();
            this.alarmPlayer.setLooping(true);
            this.alarmPlayer.start();
        }catch(Exception ex){
        }
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "service stopped");
        super.onDestroy();
        if (this.alarmPlayer != null) {
            alarmPlayer.stop();
            AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, AudioManager.FLAG_SHOW_UI);
        }

        countDownTimer.cancel();
    }
}

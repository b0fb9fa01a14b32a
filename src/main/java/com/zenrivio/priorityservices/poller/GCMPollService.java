package com.zenrivio.priorityservices.poller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zenrivio.priorityservices.gcm.GcmIdManager;

import org.json.JSONObject;
import org.json.JSONException;

/**
 * Service that polls the server for push messages and reschedules itself. The interval fields are
 * static, so all instances share them.
 */
public class GCMPollService extends Service {

    /**
     * Intervals are in minutes. The default is 2, and PollRetryRunnable doubles or resets it and
     * caps it at 20.
     */
    static long defaultPollInterval = 2;
    static long currentPollInterval = defaultPollInterval;
    public static boolean isStopped = false;
    private PollTask pollTask;
    private final Handler pollHandler = new Handler();

    protected void startPolling(Intent intent) {
        pollTask = new PollTask(this);
        pollTask.execute();
    }

    /**
     * retry is true when the last poll returned results. That resets the interval to the default.
     */
    void scheduleNextPoll(boolean retry) {
        Runnable r = new PollRetryRunnable(this, retry);
        // The poll interval is kept in minutes.
        // Only one retry is kept pending, so repeated start commands collapse into a single chain.
        pollHandler.removeCallbacksAndMessages(null);
        pollHandler.postDelayed(r, currentPollInterval * 60 * 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPolling(intent);
        // START_STICKY lets the system restart the service after killing it. Every start command
        // polls at once; only one retry stays scheduled.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Any parse error, including a non-numeric RequestCode, is printed and swallowed. The caller's
     * loop then goes on with the next entry.
     */
    static void handleMessage(Context context, JSONObject msg) {
        try {
            int requestCode = Integer.parseInt(msg.getString("RequestCode"));
            String requestId = msg.getString("ID");
            String requestType = msg.getString("RequestType");
            String payload = msg.getString("Message");
            GcmIdManager.handleMessage(context, requestType, requestCode, requestId, payload);
        } catch (JSONException exp) {
            exp.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}

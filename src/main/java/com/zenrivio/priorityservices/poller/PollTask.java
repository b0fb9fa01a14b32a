/*
 * Runs one poll round. On a background thread it reads the user's phone number and GCM id list and
 * asks WebManager to poll for pushed messages, passing a PollResponseHandler that reports back.
 * onPollFinished then schedules the next round unless polling was stopped.
 */
package com.zenrivio.priorityservices.poller;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.network.WebManager;
import com.zenrivio.priorityservices.gcm.GcmIdManager;

class PollTask extends AsyncTask<Void, Void, Void> {

    final GCMPollService service;
    /**
     * True only when the latest reply carried entries. It becomes the retry flag, so true resets
     * the interval and false doubles it.
     */
    boolean hasResults;
    PollTask(GCMPollService service) {
        hasResults = false;
        this.service = service;
    }
    @Override
    protected Void doInBackground(Void...params) {
        return fetchMessages(params);
    }

    /**
     * The reply comes on the main thread after this; PollResponseHandler finishes the round.
     */
    @Override
    protected void onPostExecute(Void v) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * hasResults is set by PollResponseHandler, which then calls onPollFinished.
     */
    protected Void fetchMessages(Void... params) {
        String phoneNumber = DbAdapter.getInstance(service.getBaseContext()).getMyPhoneNumber();
        WebManager webManager = new WebManager(service.getBaseContext());
        AppLogger.info("Service", "Service Started");
        PollResponseHandler handler = new PollResponseHandler(this);
        webManager.pollPushMessages(phoneNumber, GcmIdManager.getGcmIdList(service.getBaseContext()), handler);
        return null;
    }

    protected void onPollFinished(Void v) {
        Log.d("GCMPoll", "Service Post " + GCMPollService.isStopped);
        // When isStopped is set the chain ends here, because each round is what schedules the
        // next.
        if (!GCMPollService.isStopped) {
            service.scheduleNextPoll(hasResults);
        }
    }

}

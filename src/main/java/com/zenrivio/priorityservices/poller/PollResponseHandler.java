/*
 * Takes one poll reply as JSON text and passes each entry of its Result array to
 * GCMPollService.handleMessage. It records on the PollTask whether entries came back, and always
 * ends the round by calling onPollFinished.
 */
package com.zenrivio.priorityservices.poller;

import com.zenrivio.listener.MessageListener;

import org.json.JSONObject;
import org.json.JSONArray;
import org.json.JSONException;

class PollResponseHandler implements MessageListener {

    final PollTask task;

    PollResponseHandler(PollTask task) {
        this.task = task;
    }
    @Override
    public void onMessage(String s) {
        try {
            JSONObject msg = new JSONObject(s);
            // When IsError is true, nothing is handled and hasResults stays false, so the next
            // poll backs off.
            if (!msg.getBoolean("IsError")) {
                // If there is no errors in response....
                JSONArray report = msg.getJSONArray("Result");
                int size = report.length();
                if (size > 0) {
                    task.hasResults = true;
                    for (int i = 0; i < size; ++i) {
                        JSONObject entry = report.getJSONObject(i);
                        GCMPollService.handleMessage(task.service.getBaseContext(), entry);
                    }
                }
            }
        } catch (JSONException exp) {
            // A parse failure counts as no results, even if some entries were already handled.
            task.hasResults = false;
            exp.printStackTrace();
        } catch (Exception exp) {
            task.hasResults = false;
            exp.printStackTrace();
        }
        task.onPollFinished(null);
    }
}

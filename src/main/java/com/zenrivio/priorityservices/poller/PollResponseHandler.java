package com.zenrivio.priorityservices.poller;

import com.zenrivio.listener.MessageListener;

import b.b.d;

/**
 * Parses a poll response and passes each entry of its "Result" array to
 * GCMPollService.handleMessage.
 */
class PollResponseHandler implements MessageListener {

    final PollTask task;

    PollResponseHandler(PollTask task) {
        this.task = task;
    }
    @Override
    public void onMessage(String s) {
        try {
            d msg = new d(s);
            if (!msg.g("IsError")) {
                // If there is no errors in response....
                b.b.b_2 report = msg.n("Result");
                int size = report.a();
                // hasResults becomes true only for a non-empty Result. A response flagged IsError
                // leaves it unchanged.
                if (size > 0) {
                    task.hasResults = true;
                    for (int i = 0; i < size; ++i) {
                        d entry = report.l(i);
                        GCMPollService.handleMessage(task.service.getBaseContext(), entry);
                    }
                }
            }
        } catch (b.b.c exp) {
            // A parse failure counts as no results, so the next poll waits longer.
            task.hasResults = false;
            exp.printStackTrace();
        } catch (Exception exp) {
            task.hasResults = false;
            exp.printStackTrace();
        }
        task.onPollFinished(null);
    }
}

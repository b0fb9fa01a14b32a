/*
 * Runs once the scheduled delay has passed: it adjusts the shared poll interval, then starts a new
 * PollTask.
 */
package com.zenrivio.priorityservices.poller;

class PollRetryRunnable implements Runnable {

    final boolean retry;
    final GCMPollService service;
    PollRetryRunnable(GCMPollService service, boolean retry) {
        this.service = service;
        this.retry = retry;
    }
    @Override
    public void run() {
        // No results doubles the interval and results reset it to the default, capped at 20
        // minutes: 2, 4, 8, 16, then 20.
        if (!retry) {
            GCMPollService.currentPollInterval *= 2;
        } else {
            GCMPollService.currentPollInterval = GCMPollService.defaultPollInterval;
        }
        GCMPollService.currentPollInterval = GCMPollService.currentPollInterval <= 20 ? GCMPollService.currentPollInterval : 20;
        PollTask task = new PollTask(service);
        task.execute();
    }
}

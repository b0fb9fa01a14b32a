package com.zenrivio.priorityservices.shadowme;

import android.os.CountDownTimer;

/**
 * Ends a voice note that is still recording when the time is up, which also sends it.
 */
class RecordingTimer extends CountDownTimer {
	final ShadowMeInProgressAcitivity activity;

	RecordingTimer(ShadowMeInProgressAcitivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		if (activity.recording) {
			activity.toggleRecording();
		}
	}
}

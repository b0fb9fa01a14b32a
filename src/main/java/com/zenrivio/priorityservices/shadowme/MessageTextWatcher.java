package com.zenrivio.priorityservices.shadowme;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the send icon while the chat input holds text, and the record icon while it is empty.
 */
class MessageTextWatcher implements TextWatcher {
	final ShadowMeInProgressAcitivity activity;

	MessageTextWatcher(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			activity.sendIcon.setVisibility(View.VISIBLE);
			activity.recordIcon.setVisibility(View.GONE);
		} else {
			activity.sendIcon.setVisibility(View.GONE);
			activity.recordIcon.setVisibility(View.VISIBLE);
		}
	}
}

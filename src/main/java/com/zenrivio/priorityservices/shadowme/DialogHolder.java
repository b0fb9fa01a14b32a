package com.zenrivio.priorityservices.shadowme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the session screen's member dialog, looked up once in setupDialog.
 */
class DialogHolder {
	final ShadowMeInProgressAcitivity activity;
	TextView titleView;
	ImageView iconView;
	TextView messageView;
	TextView subtitleView;
	View actionView;
	ImageView leftIcon;
	ImageView rightIcon;

	DialogHolder(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}
}

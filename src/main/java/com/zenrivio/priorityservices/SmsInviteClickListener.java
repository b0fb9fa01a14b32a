/*
 * Sends the invite text built by SetupHelper to the stored number by SMS, records the first invite
 * if none has been recorded, shows a toast, closes the dialog and logs an analytics event. It
 * reaches the ContactsList through its parent PriorityCallClickListener.
 */
package com.zenrivio.priorityservices;

import android.view.View;
import android.widget.Toast;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.startup.SetupHelper;

/**
 * Click listener that sends an invitation text message to the given number
 */
class SmsInviteClickListener implements View.OnClickListener {

	final PriorityCallClickListener parent;
	final String number;
	final InviteDialog dialog;
	SmsInviteClickListener(PriorityCallClickListener parent, String number, InviteDialog dialog) {
		this.parent = parent;
		this.number = number;
		this.dialog = dialog;
	}

	@Override
    public void onClick(View arg0) {

	    String theNumber = number;
		// The message text is built again on every tap.
		UtilityManager.sendSms(theNumber, SetupHelper.buildMessage(parent.list.getApplicationContext(), -1));

		// Only the first invite is ever recorded: once a number is stored, later taps skip this
		// block and leave that first number in place.
		if (AppPreferences.getInstance(parent.list.getApplicationContext()).getFirstInvitedNumber() == null
				&& !AppPreferences.getInstance(parent.list
				.getApplicationContext()).isFirstInviteSent()) {
			AppPreferences.getInstance(
					parent.list.getApplicationContext()).setFirstInviteSent(true);
			AppPreferences.getInstance(
					parent.list.getApplicationContext()).setFirstInvitedNumber(theNumber);
		}
		Toast.makeText(parent.list, parent.list.getResources().getString(R.string.msg_invite_sent), Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		AnalyticsHelper.trackEvent(parent.list.getBaseContext(),
				"#Invite Contact", "Invite Sent", "SMS");

	}
}

/*
 * INVITE button handler: opens help when asked, then sends the invite SMS to each given number, or
 * starts the all-contacts upload when no numbers were passed, and finally dismisses the dialog.
 */
package com.zenrivio.priorityservices;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.startup.SetupHelper;

final class SendInviteListener implements android.view.View.OnClickListener {
	final InviteDialog dialog;
	final Context context;
	final boolean showHelp;
	final String[] phoneNumbers;
	final int inviteType;

	SendInviteListener(boolean showHelp, Context context, int inviteType, String[] phoneNumbers, InviteDialog dlg) {
		this.showHelp = showHelp;
		this.context = context;
		this.inviteType = inviteType;
		this.phoneNumbers = phoneNumbers;
		this.dialog = dlg;
	}

	@Override
	public void onClick(View v) {
		if (showHelp) {
			DialogFactory.openHelp(context);
		}
		
		String message = SetupHelper.buildMessage(context, inviteType);

		// An empty varargs array, such as showInviteDialog called with no numbers, selects the
		// all-contacts path instead of SMS.
		if (phoneNumbers.length > 0) {
			for (int i = 0; i < phoneNumbers.length; i++) {
				String phone = phoneNumbers[i];
				// Null or blank entries are skipped; each sent SMS gets its own toast and
				// analytics event.
				if (phone != null && phone.trim().length() > 0) {
					UtilityManager.sendSms(phone, message);
					Toast.makeText(context, context.getResources().getString(R.string.invite_sent_toast),
							Toast.LENGTH_SHORT).show();
					AnalyticsHelper.trackEvent(context, "#Invite Contact", "Invite Sent", "SMS");
				}
			}

			// A single-number invite becomes the SOS primary contact only when none is stored yet;
			// an invite to two numbers records nothing.
			if (AppPreferences.getInstance(context).getSosPrimaryContactNumber() == null && phoneNumbers.length == 1) {
				AppPreferences.getInstance(context).setHaveAddedOneMember(true);
				AppPreferences.getInstance(context).setSosPrimaryContactNumber(phoneNumbers[0]);
			}
		} else {
			DialogFactory.inviteAllContacts(context);
		}

		dialog.dismiss();
	}
}

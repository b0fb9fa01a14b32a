/*
 * Prepares an invite for sharing: it copies the message to the clipboard under the label Invite,
 * tells the user to paste it, and logs the share under the banner event or the contact event. Only
 * when closeAfter is true does it dismiss the dialog and start the share intent; otherwise the
 * dialog stays open and nothing is launched.
 */
package com.zenrivio.priorityservices;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppPreferences;

class WhatsAppInviteClickListener implements View.OnClickListener {
	
	final ContactsList list;
	final String message;
	final boolean closeAfter;
	final InviteDialog dialog;
	final Intent shareIntent;
	WhatsAppInviteClickListener(ContactsList list, String message,
			boolean closeAfter, InviteDialog dialog, Intent shareIntent) {
		this.list = list;
		this.message = message;
		this.closeAfter = closeAfter;
		this.dialog = dialog;
		this.shareIntent = shareIntent;
	}

	@Override
    public void onClick(View v) {
		// In return mode the first-invite flag is set before anything else, even when no share
		// intent is started afterwards.
		if (list.returnContacts)
		{
			AppPreferences.getInstance(
					list.getApplicationContext()).setFirstInviteSent(true);
		}
		// The message reaches the user only through the clipboard; this class does not put the
		// text on the share intent.
		ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Invite", message);
		clipboard.setPrimaryClip(clip);

		Toast.makeText(list
				.getBaseContext(),
				"Paste the text from clipboard",
				Toast.LENGTH_LONG).show();


		if(list.fromBanner) {
			AnalyticsHelper.trackEvent(list
							.getBaseContext(),
					"#Invite Contact Banner Click v1",
					"Invite Sent",
					"WhatsApp");

		}
		else
		{
			AnalyticsHelper.trackEvent(list
							.getBaseContext(),
					"#Invite Contact",
					"Invite Sent",
					"WhatsApp");
		}

		if (closeAfter) {
			// The dialog is dismissed before the share activity starts.
			dialog.dismiss();
			list.startActivity(shareIntent);

		}
	}

}

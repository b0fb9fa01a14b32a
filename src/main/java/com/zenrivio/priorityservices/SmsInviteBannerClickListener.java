/*
 * Sends the given text by SMS to one number and confirms with a toast. It logs the invite under
 * the banner event or the contact event depending on fromBanner, then dismisses the dialog.
 */
package com.zenrivio.priorityservices;

import android.view.View;
import android.widget.Toast;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppPreferences;

class SmsInviteBannerClickListener implements View.OnClickListener {
	
	final ContactsList list;
	final String number;
	final String text;
	final InviteDialog dialog;
	SmsInviteBannerClickListener(ContactsList list, String number, String text, InviteDialog dialog) {
    this.list = list;
    this.number = number;
    this.text = text;
    this.dialog = dialog;
  }

  @Override
    public void onClick(View arg0) {
	    
        // In return mode the first-invite flag is set unconditionally, whereas
        // SmsInviteClickListener checks both first-invite preferences and also stores the number.
        if (list.returnContacts)
        {
            AppPreferences.getInstance(
                    list.getApplicationContext()).setFirstInviteSent(true);
        }

		UtilityManager.sendSms(number, text);
		
		Toast.makeText(list, list.getResources().getString(R.string.msg_invite_sent), Toast.LENGTH_SHORT).show();
	
		if(list.fromBanner) {
			AnalyticsHelper.trackEvent(list
						.getBaseContext(),
					"#Invite Contact Banner Click v1",
					"Invite Sent",
					"SMS");
			
		}
		else
		{
			AnalyticsHelper.trackEvent(list
			.getBaseContext(),
			"#Invite Contact",
			"Invite Sent",
			"SMS");
		}
	
			// Dismissal comes last, after the SMS, the toast and the analytics event.
			dialog.dismiss();
	  }
}

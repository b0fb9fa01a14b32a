/*
 * Handles the accept button of the ShadowMe request dialog built by
 * ShadowMeSession.showRequestDialog, which passes the shared session in as owner. On the shadower
 * side it records session timing and sets the SOS flags from whether the group is flagged. It then
 * hands the request to owner.acceptRequest, unless a location upload is still pending. On the
 * shadowee side it only closes the session screen and the dialog.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.priorityservices.R;

import java.util.ArrayList;

class AcceptClickListener implements android.view.View.OnClickListener {
    final ShadowMeSession owner;
	final boolean isShadowee;
	final Context context;
	final long groupId;
	final String senderNumber;
	final long notifId;
	final String senderName;
	final ArrayList members;
	final String shadowMeMessage;
	final boolean isMessageDialog;

    AcceptClickListener(ShadowMeSession owner, boolean isShadowee,Context context, long groupId, String senderNumber, long notifId, String senderName, ArrayList<CircleMember> members, String shadowMeMessage, boolean isMessageDialog) {
        this.owner = owner;
		this.isShadowee = isShadowee;
		this.context = context;
		this.groupId = groupId;
		this.senderNumber = senderNumber;
		this.notifId = notifId;
		this.senderName = senderName;
		this.members = members;
		this.shadowMeMessage = shadowMeMessage;
		this.isMessageDialog = isMessageDialog;
    }

    @Override
    public void onClick(View v) {
        // Reverses the signed-up flag that showRequestDialog set to true when the dialog opened.
        owner.app.setUserSignedUp(false);
		if (!isShadowee){
			// shadower side
			if (!owner.app.isUploadPending()) {
				// if no upload in progress
				AppPreferences.getInstance(context).setLongPref("shadowme_started_time_for_shadower", System.currentTimeMillis());
				AppPreferences.getInstance(context).setLongPref("shadowsessionscreenONDuration", 0L);

				// The SOS flags are written before acceptRequest, which reads them to choose the
				// emergency title and message for its notification.
				if(owner.prefs.isIdFlagged(groupId)){
				owner.prefs.setSosInitiatedReceiver(true);
				owner.prefs.setSosShadowMeInitiated(true);
				}else{
					owner.prefs.setSosInitiatedReceiver(false);
					owner.prefs.setSosShadowMeInitiated(false);
					
				}
				owner.acceptRequest(context, groupId, senderNumber, notifId,
						senderName, members, shadowMeMessage);
			} else {
				// A pending upload blocks acceptance: both flags are cleared and a failure toast
				// is shown instead.
				owner.app.setUploadPending(false);
				owner.app.setShadowmeActive(false);
				Toast.makeText(context,
						R.string.shadowme_location_upload_fail, 1).show();
			}
    		owner.dialog.dismiss();
			
		} else {
		    // Message dialogs skip the close broadcast; the dialog is dismissed in both cases.
		    if (!isMessageDialog) {
			    Intent intent = new Intent(context
				    .getPackageName() + ".CloseShadowMESession");
			    context.sendBroadcast(intent);
			}
			owner.dialog.dismiss();
		}
    }
}

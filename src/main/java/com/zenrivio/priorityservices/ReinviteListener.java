/*
 * RE-INVITE button handler: resends an invitation to one phone, either as an SMS or as a JSON
 * request through GatewayClient depending on iosInviteSend, then dismisses the dialog.
 */
package com.zenrivio.priorityservices;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.priorityservices.startup.SetupHelper;

final class ReinviteListener implements android.view.View.OnClickListener {
	final InviteDialog dialog;
	final Context context;
	final boolean iosInviteSend;
	final String phone;
	final long groupId;

	ReinviteListener(boolean iosInviteSend, Context context, String phone, long groupId, InviteDialog dlg) {
		this.iosInviteSend = iosInviteSend;
		this.context = context;
		this.phone = phone;
		this.groupId = groupId;
		this.dialog = dlg;
	}

	@Override
	public void onClick(View v) {
		// Without iosInviteSend, the invite text from SetupHelper goes out as a plain SMS.
		if (!iosInviteSend) {
			String message = SetupHelper.buildMessage(context, 3);
			UtilityManager.sendSms(phone, message);
		} else {
			DbAdapter dbAdapter = DbAdapter.getInstance(context);
			String phoneNumber = dbAdapter.getMyPhoneNumber();
			GatewayClient client = new GatewayClient(context);
			String groupString = Long.toString(groupId);
			JSONObject jsonObj = null;
			// The payload names the invited number, the user's own number and the group id as a
			// decimal string; for example, groupId 42 gives "42".
			try {
				jsonObj = new JSONObject();
				jsonObj.put("ToCellNo", phone);
				jsonObj.put("CellNo", phoneNumber);
				jsonObj.put("GroupID", groupString);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			client.submitWithRetry(context, jsonObj, "shadowme", 3050);
		}

		dialog.dismiss();
	}
}

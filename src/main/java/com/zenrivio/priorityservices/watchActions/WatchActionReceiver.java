package com.zenrivio.priorityservices.watchActions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.priorityservices.actions.ContactActionTask;
import com.zenrivio.priorityservices.actions.PriorityCallLauncher;
import com.zenrivio.priorityservices.actions.PriorityCallTask;
import com.zenrivio.priorityservices.actions.ShadowMeInProgressLauncher;
import com.zenrivio.priorityservices.actions.ShadowMeInProgressTask;
import com.zenrivio.priorityservices.actions.ShadowMeRequestHandler;
import com.zenrivio.priorityservices.actions.ShadowMeResponseTask;
import com.zenrivio.priorityservices.actions.ShadowMeTerminator;
import com.zenrivio.priorityservices.shadowme.ChatMessageUploader;
import com.zenrivio.priorityservices.sos.SOSActivity;
import com.zenrivio.priorityservices.sos.SOSController;
import com.zenrivio.watch.WatchNotifier;

import java.util.List;

/**
 * Carries out on the phone what the watch asked for: the "watchActions" broadcast names the action
 * in "messagePath" and its contact in "messageData". Paths with no action here are ignored.
 */
public class WatchActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String path = intent.getStringExtra("messagePath");
		ContactRecord record = (ContactRecord) intent.getSerializableExtra("messageData");
		if ("/priority_call_request".equals(path)) {
			new PriorityCallTask(record, new PriorityCallLauncher(context)).execute();
		} else if ("/shadow_me_request".equals(path)) {
			new ShadowMeInProgressTask(record, new ShadowMeInProgressLauncher(record.getNumber(), context)).execute();
		} else if ("/terminate_shadow_me_request".equals(path)) {
			new ContactActionTask(record, new ShadowMeTerminator(context)).execute();
		} else if ("/contacts_shadowme_incoming_request".equals(path)) {
			new ShadowMeResponseTask(record, new ShadowMeRequestHandler(record.getNumber(), context)).execute();
		} else if ("/initiate_sos_request".equals(path)) {
			new SOSController(context).startSos(context);
		} else if ("/stop_sos_alarm".equals(path)) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SOSActivity.ACTION_STOP_SOS));
		} else if ("/check_in_request".equals(path)) {
			// A "Checkin" chat to the circle that holds the number (in email), the default one first
			// (none when only ShadowMe sessions hold it);
			// the text is in mediaPath.
			DbAdapter db = DbAdapter.getInstance(context);
			List<GroupInfo> circles = db.getGroupsOfMember(record.getEmail(), false);
			if (circles != null && !circles.isEmpty()) {
				GroupInfo circle = circles.get(0);
				for (GroupInfo group : circles) {
					if (group.isDefault()) {
						circle = group;
					}
				}
				ChatMessageUploader.queueChatMessage(record.getMediaPath(), context, db.getMyPhoneNumber(), db.getMyUserId(),
						circle.getGroupGuid(), "Checkin");
				// sendCheckInResponse leaves lat and lon out of the reply; the chat sends the location.
				WatchNotifier.getInstance(context).sendCheckInResponse(record.getEmail(), 0, 0, record.getMediaPath(), "5", "1",
						String.valueOf(System.currentTimeMillis()));
			}
		}
	}
}

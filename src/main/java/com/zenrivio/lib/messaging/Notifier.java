package com.zenrivio.lib.messaging;

import android.content.Context;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.network.WebManager;
import org.json.JSONObject;

/**
 * Places a priority call to a user of the app: the request (type "prioritycall", code 5001) goes
 * through the backend's push relay to the callee's number, where it rings.
 */
public class Notifier {

	private Context context;

	public Notifier(Context context) {
		this.context = context;
	}

	/**
	 * Builds and queues the request off the calling thread, under the message id the callee drops
	 * repeats by; priorityLevel is not sent, the request always says "high".
	 */
	public void showNotification(final String number, String name, final String message,
			final boolean sendMyLocation, int priorityLevel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DbAdapter dataStore = DbAdapter.getInstance(context);
				String myNumber = dataStore.getMyPhoneNumber();
				String messageId = UtilityManager.randomUuid();
				JSONObject request = MessageBuilder.buildPriorityCallRequest(myNumber, dataStore.getMyUserId(),
						message, number, sendMyLocation, context, messageId);
				new WebManager(context).pushMessageToContactsWithTtl(number, request.toString(), "5001",
						"prioritycall", myNumber, null, messageId, "-1");
			}
		}).start();
	}
}

/*
 * Asks the local database for suggested members with a count of 6, converts them to contact
 * records and sends them to the configured watch platform. Android Wear gets the list directly,
 * while "gc" gets it as Gson JSON under the data key of a JSON message sent through the file
 * message sender.
 */
package com.zenrivio.priorityservices.actions;

import android.content.Context;

import com.google.gson.Gson;
import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.btfwservices.FileMessageSender;
import com.zenrivio.btfwservices.MessageSender;
import com.zenrivio.gcconstants.JsonKeyConstants;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.watchActions.ContactListConverter;
import com.zenrivio.wear.WearDataSender;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class RecentWatchListSender {
	private String platform;

	public RecentWatchListSender(String platform) {
		this.platform = platform;
	}

	public void sendWatchList(Context context) {
		ArrayList<ContactRecord> recentList = loadRecentWatchList(context, 6);

		// platform must not be null, because equals is called on it directly; values other than
		// "androidwear" and "gc" send nothing.
		if (platform.equals("androidwear")) {
			WearDataSender sender = new WearDataSender(context);
			sender.sendContactList(recentList);
		} else if (platform.equals("gc")) {
			MessageSender sender = FileMessageSender.getInstance();
			// initialize is called with this Context on every send, before the shared sender
			// instance is used.
			sender.initialize(context);
			JSONObject msg = new JSONObject();
			// A JSONException thrown while building or sending the message is only printed, and the message is
			// not retried.
			try {
				msg.put(JsonKeyConstants.KEY_DATA, new Gson().toJson(recentList));
				sender.send(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private ArrayList<ContactRecord> loadRecentWatchList(Context context,
			int number) {
		return ContactListConverter.convert(DbAdapter.getInstance(context)
				.selectSuggestedMembers(number));
	}

}

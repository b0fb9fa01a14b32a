/*
 * Loads the creator group members stored in the local database, converts them to contact records
 * and pushes the list to the watch platform given at construction. Android Wear receives the list
 * directly, while "gc" receives it as Gson JSON inside a JSON message sent through the shared file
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

public class ActiveWatchListSender {
	private String platform;

	public ActiveWatchListSender(String platform) {
		this.platform = platform;
	}

	public void sendWatchList(Context context) {
		ArrayList<ContactRecord> activeList = loadActiveWatchList(context);
		// platform must not be null, because equals is called on it directly; any value other than
		// "androidwear" or "gc" sends nothing.
		if (platform.equals("androidwear")) {
			WearDataSender sender = new WearDataSender(context);
			sender.sendContactList(activeList);
		} else if (platform.equals("gc")) {
			MessageSender sender = FileMessageSender.getInstance();
			sender.initialize(context);
			JSONObject msg = new JSONObject();
			// A JSONException thrown while building or sending the message is only printed, and nothing is
			// retried.
			try {
				msg.put(JsonKeyConstants.KEY_DATA,
						new Gson().toJson(activeList));
				sender.send(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private ArrayList<ContactRecord> loadActiveWatchList(Context context) {
		return ContactListConverter.convert(DbAdapter.getInstance(context)
				.getCreatorGroupMembers(true));
	}
}

package com.zenrivio.lib.location2;

import android.content.Context;
import android.content.Intent;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.network.LocationCallback2;
import com.zenrivio.lib.network.WebManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

/**
 * Finds out which phone-book contacts use the app: their numbers go to the server (GetAppUsers,
 * or GetAppUsersPre before sign-up ends) as {"CellNo", "Contacts":[{"Name","CellNo"}]}, and the
 * numbers in the reply's Result array are stored as app users, and the contact list is told to
 * redraw (RefreshContacts).
 */
public class SyncTask {

	public void sync(final Context context, String id, final ArrayList<CircleMember> contacts, String source,
			boolean isUpload, boolean forceSync) {
		JSONObject request = new JSONObject();
		JSONArray list = new JSONArray();
		try {
			for (CircleMember contact : contacts) {
				list.put(contact.toJson());
			}
			request.put("CellNo", DbAdapter.getInstance(context).getMyPhoneNumber());
			request.put("Contacts", list);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		new WebManager(context).fetchAppUsers(request, AppPreferences.getInstance(context).isLoggedIn(),
				new LocationCallback2() {
					@Override
					public void onResult(String result) {
						saveAppUsers(context, contacts, result);
						// the contact list redraws with the stored answer
						context.sendBroadcast(new Intent(context.getPackageName() + ".RefreshContacts")
								.setPackage(context.getPackageName()));
					}
				}, 2);
	}

	/**
	 * The same sync, asked for by the contact list with the user's number and sync token.
	 */
	public void syncContacts(Context context, String id, ArrayList<CircleMember> contacts, String myNumber,
			boolean isUpload, String syncToken) {
		sync(context, id, contacts, myNumber, isUpload, true);
	}

	/**
	 * A reply that is not a list of numbers (an error, or no answer) changes nothing.
	 */
	void saveAppUsers(Context context, ArrayList<CircleMember> contacts, String reply) {
		ArrayList<CircleMember> appUsers = new ArrayList<CircleMember>();
		try {
			JSONObject json = new JSONObject(reply);
			Object result = json.opt("Result");
			JSONArray numbers = result instanceof JSONArray ? (JSONArray) result : new JSONArray(String.valueOf(result));
			for (int i = 0; i < numbers.length(); i++) {
				int index = contacts.indexOf(new CircleMember(null, numbers.getString(i)));
				if (index >= 0) {
					CircleMember user = contacts.get(index);
					user.setAppInstalled(true);
					appUsers.add(user);
				}
			}
		} catch (Exception e) {
			return;
		}
		DbAdapter.getInstance(context).saveContacts(appUsers);
	}
}

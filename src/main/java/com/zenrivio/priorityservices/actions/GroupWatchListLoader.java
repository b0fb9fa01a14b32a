package com.zenrivio.priorityservices.actions;

import android.content.Context;

import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.watchActions.ContactListConverter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GroupWatchListLoader {
	private String platform;

	public GroupWatchListLoader(String platform) {
		this.platform = platform;
	}

	public void refreshGroupList(Context context) {
		ArrayList<ContactRecord> list = loadGroupWatchList(context);
		// the loaded list is not sent to either platform
		if (list != null && list.size() > 0) {
			if (platform.equals("androidwear")) {

			} else if (platform.equals("gc")) {

			}
		}

	}

	/**
	 * Looks up the group by the groupID in the stored ongoing ShadowMe string. If reading it
	 * throws JSONException, this returns null, which refreshGroupList treats like an empty list.
	 */
	private ArrayList<ContactRecord> loadGroupWatchList(Context context) {
		ArrayList<ContactRecord> list = null;
		String watchListJson = AppPreferences.getInstance(context)
				.getOngoingShadowMe();
		try {
			long groupId = new JSONObject(watchListJson).getLong("groupID");
			list = ContactListConverter.convert(DbAdapter.getInstance(context)
					.getShadowGroup(groupId).getMembers());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}

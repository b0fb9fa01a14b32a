package com.zenrivio.priorityservices.geofence;

import android.content.Context;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.lib.network.WebManager;
import com.zenrivio.lib.places.PlaceMember;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Saves a place: its fence configuration goes to the backend with the chosen members, and once
 * the backend accepts it the place and those members are kept in the local store. The
 * check-in-later screen holds one as the listener of its request.
 */
public class GeofenceHelper implements MessageListener {
	final CheckInLaterActivity activity;
	String placeName;

	public GeofenceHelper(CheckInLaterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the check-in-later place under the given name, expiring on the activity's expiry date.
	 */
	void checkIn(String name) {
		placeName = name;
		saveFence(activity, activity.fenceId, name, activity.expiryDate, activity.placeGroups, this);
	}

	@Override
	public void onMessage(String msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (!ResponseParser.isError(msg)) {
			savePlace(activity, placeName, activity.expiryDate, activity.fenceId, activity.placeId, activity.placeGroups);
			activity.finish();
		} else {
			activity.saving = false;
			ToastHelper.showToast(activity, activity.getString(R.string.fence_failed));
		}
	}

	/**
	 * Sends SaveFenceConfig for the fence with the selected members of groups as its notificants
	 * and the others as its trackants; an expiry of 0 means the place does not expire.
	 */
	static void saveFence(Context context, String fenceId, String name, long expiryDate,
			HashMap<String, ArrayList<PlaceMember>> groups, MessageListener listener) {
		Set<PlaceMember> selected = new HashSet<PlaceMember>();
		Set<PlaceMember> deselected = new HashSet<PlaceMember>();
		if (groups != null) {
			for (ArrayList<PlaceMember> entries : groups.values()) {
				for (PlaceMember entry : entries) {
					(entry.selected ? selected : deselected).add(entry);
				}
			}
		}
		new WebManager(context).saveFenceConfig(fenceId, name, expiryDate, selected, deselected, listener);
	}

	/**
	 * Stores the place (a new one when placeId is -1) with the selected members of groups; a new
	 * place starts active, so the backend is asked to watch its fence.
	 */
	static void savePlace(Context context, String name, long expiryDate, String fenceId, long placeId,
			HashMap<String, ArrayList<PlaceMember>> groups) {
		ArrayList<Long> memberIds = new ArrayList<Long>();
		if (groups != null) {
			for (ArrayList<PlaceMember> entries : groups.values()) {
				for (PlaceMember entry : entries) {
					if (entry.selected && !memberIds.contains(entry.getMemberId())) {
						memberIds.add(entry.getMemberId());
					}
				}
			}
		}
		DbAdapter.getInstance(context).savePlace(name, expiryDate, fenceId, placeId, memberIds);
		if (placeId == -1) {
			new WebManager(context).activateFence(fenceId, new FenceActivationListener(context), true);
		}
	}
}

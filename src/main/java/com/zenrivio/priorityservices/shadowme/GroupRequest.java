package com.zenrivio.priorityservices.shadowme;

import android.content.Context;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.messaging.MessageBuilder;

import java.util.ArrayList;
import org.json.JSONObject;

/**
 * The request that creates the ShadowMe group of a new session: the shadowee, the shadowers and
 * the CreateShadowGroup body.
 */
class GroupRequest {
	private Context context;
	private String groupName;
	private String requesterNumber;
	private String requesterName;
	private ArrayList<CircleMember> members = new ArrayList<CircleMember>();
	private JSONObject payload;

	/**
	 * Fills the request.
	 * 
	 * @param groupName
	 *            name of the session's group
	 * @param shadowers
	 *            comma-separated numbers of the shadowers; the shadowee's own number is skipped
	 * @param requesterNumber
	 *            the shadowee's number
	 * @param requesterName
	 *            the shadowee's name
	 */
	GroupRequest build(String groupName, String shadowers, String requesterNumber, String requesterName,
			ShadowMeInProgressAcitivity activity, ShadowMeRequestBuilder builder, DbAdapter dataStore) {
		this.context = activity;
		this.groupName = groupName;
		this.requesterNumber = requesterNumber;
		this.requesterName = requesterName;
		if (shadowers != null) {
			for (String number : shadowers.split(",")) {
				number = number.trim();
				if (number.length() > 0 && !number.equalsIgnoreCase(requesterNumber)) {
					String name = dataStore.getMemberNameByContact(number);
					CircleMember member = new CircleMember();
					member.setNumber(number);
					member.setName(name != null ? name : number);
					members.add(member);
				}
			}
		}
		// The builder names the shadowee's number groupId and the shadowee's name senderNo; they
		// become the request's Creator.
		payload = builder.buildRequest(activity, requesterNumber, groupName, members, requesterName, true);
		LocationInfo location = dataStore.getMemberLocation(requesterNumber);
		if (payload != null && location != null && location.getLatitude() != null && location.getLongitude() != null) {
			MessageBuilder.addCreatorLocation(location.getLatitude(), location.getLongitude(), payload);
		}
		return this;
	}

	Context getContext() {
		return context;
	}

	String getGroupName() {
		return groupName;
	}

	String getRequesterNumber() {
		return requesterNumber;
	}

	String getRequesterName() {
		return requesterName;
	}

	ArrayList<CircleMember> getMembers() {
		return members;
	}

	JSONObject getPayload() {
		return payload;
	}
}

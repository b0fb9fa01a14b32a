package com.zenrivio.priorityservices.shadowme;

import android.content.Context;

import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.messaging.MessageBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <code>ShadowMeRequestBuilder</code> is a utility class to build the invite
 * request for group members. 
 * 
 */
public class ShadowMeRequestBuilder {

    /**
     * Static: every construction replaces it for all instances. buildRequest reads the SOS flags
     * through it, so an instance must be built first.
     */
    private static Context appContext = null;

    /**
     * <code>ShadowMeRequestBuilder</code> constructor
     * @param context Application context
     */
    public ShadowMeRequestBuilder(Context context) {
            appContext = context;
    }

    /**
     * Builds the invite request for group members
     * 
     * @param context
     *            Application context
     * @param groupId
     *            Group ID
     * @param groupName
     *            Group name
     * @param groupMembers
     *            Group members
     * @param senderNo
     *            Sender's cell number
     * @param isShadowee
     *            Whether the current user is shadowee            
     */
    public JSONObject buildRequest(Context context, String groupId,
			String groupName, ArrayList<CircleMember> groupMembers,
			String senderNo, boolean isShadowee) {

		DbAdapter dataStore = DbAdapter.getInstance(context);

		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setGroupId(groupId);
		groupInfo.setGroupName(groupName);

		//Getting the others except current user
		ArrayList<CircleMember> members = new ArrayList<CircleMember>();

		// The current user is matched case-insensitively against the stored own number and left
		// out of the member list.
		for (CircleMember member : groupMembers) {
			if (!member.getNumber().equalsIgnoreCase(
					dataStore.getMyPhoneNumber())) {
				members.add(member);
			}
		}

		
		JSONObject message = null;
		try {
			// The count uses the full list including self. For 4 members with self among them, the
			// count is 4 and 3 members are listed.
			groupInfo.setMemberCount(groupMembers.size());
			JSONObject data;
			// The final argument marks the invite as SOS when either SOS flag is set.
			if(AppPreferences.getInstance(appContext).isSosInitiatedReceiver() || AppPreferences.getInstance(appContext).isSosInitiatedSender()){
				data = MessageBuilder.buildGroupInfo(1, false, groupInfo,
						members, isShadowee,true);
			}else{
				data = MessageBuilder.buildGroupInfo(1, false, groupInfo,
						members, isShadowee,false);
			}
			message = MessageBuilder.buildGroupInvite(groupId, senderNo, data);
		

		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;

	}
}

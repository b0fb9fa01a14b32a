/*
 * Adds one member to a group in two steps: it records the member locally as unconfirmed through
 * DbAdapter, then sends a request to the server on a background thread. The request JSON has the
 * form {"GroupID": id, "Members": [{"CellNo": ..., "Name": ...}]}, and AddMembersCallback handles
 * the server reply.
 */
package com.zenrivio.priorityservices.datastructures;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.network.WebManager;

import java.util.ArrayList;

public class GroupMemberAdder 
{
	public void addMember(Context context, String name, String cellNo, long groupId)
	{
		JSONObject message = new JSONObject();
		// If a put fails, the error is only printed, and the partly filled message is still sent
		// below.
		try
		{
			message.put("GroupID", groupId);
			JSONArray members = new JSONArray();
			JSONObject member = new JSONObject();
			member.put("CellNo", cellNo);
			member.put("Name", name);
			members.put(member);
			message.put("Members", members);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		ArrayList<CircleMember> shadowMembers = new ArrayList<CircleMember>();
		CircleMember shadowMember = new CircleMember();
		shadowMember.setCellNo(cellNo);
		shadowMember.setName(name);
		shadowMember.setConfirmed(false);
		shadowMembers.add(shadowMember);
		// The local row is written before the request starts, so the member appears as unconfirmed
		// even if the network call later fails.
		DbAdapter adapter = DbAdapter.getInstance(context);
		adapter.addGroupMembers(groupId, shadowMembers);

		FileLogger.logEvent(context, "FamilyMember", "SentInfoToServer: GroupId - "+ groupId+name+", "+cellNo);
		startRequest(context, message, "AddMembersToGroup");
	}
	
	public void startRequest(Context context, final JSONObject message, final String action)
	{
		final WebManager client = new WebManager(context);
		
		// Each call starts its own thread; startRequest returns at once and nothing waits for or
		// joins it.
		Thread thread = new Thread(new AddMembersTask(this, client, message, action, context));
		thread.start();
	}	

}

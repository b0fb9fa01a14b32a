/*
 * Handles the server reply to an add-members request. The raw JSON is written to the FamilyMember
 * log and then parsed for its IsError field; nothing from the reply is returned or stored.
 */
package com.zenrivio.priorityservices.datastructures;

import org.json.JSONObject;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.network.LocationCallback2;

class AddMembersCallback implements LocationCallback2{
	
	final AddMembersTask task;
	
	AddMembersCallback(final AddMembersTask task2) {
		this.task = task2;
	}

	@Override
	public void onResult(String json) {
		FileLogger.logEvent(task.context, "FamilyMember", json.toString());
		boolean isError = false;
		if(json == null){
			return;
		}
		try {
			JSONObject message = new JSONObject(json);
			// isError becomes true when the IsError value contains "true". A malformed body or a
			// missing key throws, and the empty catch swallows it.
			isError = message.getString("IsError").contains("true");
		} catch (Exception e) {
			
		}
	}

}

package com.zenrivio.priorityservices.datastructures;

import b.b.d;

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
			d message = new d(json);
			isError = message.getString("IsError").contains("true");
		} catch (Exception e) {
			
		}
	}

}

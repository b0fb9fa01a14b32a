package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.listener.MessageListener;

import java.util.ArrayList;

/**
 * Receives the server's answer to adding members to a running session, and knows which members
 * were sent.
 */
public abstract class AddMembersCallback implements MessageListener {
	ArrayList<CircleMember> members = new ArrayList<CircleMember>();

	public void setMembers(ArrayList<CircleMember> members) {
		this.members = members;
	}
}

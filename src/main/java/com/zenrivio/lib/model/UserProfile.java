package com.zenrivio.lib.model;

import com.zenrivio.lib.datastore.CircleMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile as AppPreferences.setUserProfile stores it.
 */
public class UserProfile {

	public String firstName;
	public String lastName;
	public String contactNo;
	public String email;
	public String emergencyMsg;
	public String username;
	public String password;
	public String dob;
	/** The priority contacts stored with the profile. */
	public static List<CircleMember> priorityContacts = new ArrayList<CircleMember>();
}

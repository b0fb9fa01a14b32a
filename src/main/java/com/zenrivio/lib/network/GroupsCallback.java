package com.zenrivio.lib.network;

import com.zenrivio.lib.datastore.CircleMember;

import java.util.ArrayList;

/**
 * Receives the contacts parsed from a groups reply on the main thread, never null.
 */
interface GroupsCallback {
    public void onGroupsLoaded(ArrayList<CircleMember> contacts);
}

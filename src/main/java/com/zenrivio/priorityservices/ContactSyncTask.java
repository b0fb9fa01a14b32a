package com.zenrivio.priorityservices;

import android.content.Context;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.SyncTask;
import com.zenrivio.lib.messaging.ReminderUtils;

import java.util.ArrayList;

/**
 * Reads the phone book into the member store and, when asked, syncs it with the server for the
 * user's number. Runs off the UI thread.
 */
class ContactSyncTask implements Runnable {
    final SignUpFirstPage page;
    final String userNumber;
    final boolean pushToServer;

    ContactSyncTask(SignUpFirstPage signUpFirstPage, String userNumber, boolean pushToServer) {
        this.page = signUpFirstPage;
        this.userNumber = userNumber;
        this.pushToServer = pushToServer;
    }

    @Override
    public void run() {
        syncContacts(page.getApplicationContext(), userNumber, pushToServer);
    }

    /**
     * False when the phone book could not be read.
     */
    static boolean syncContacts(Context context, String userNumber, boolean pushToServer) {
        ArrayList<CircleMember> contacts = ReminderUtils.loadContacts(context);
        if (contacts == null) {
            return false;
        }
        DbAdapter.getInstance(context).saveContacts(new ArrayList<CircleMember>(contacts));
        if (pushToServer) {
            new SyncTask().sync(context, "", new ArrayList<CircleMember>(contacts), userNumber, false, true);
        }
        return true;
    }
}

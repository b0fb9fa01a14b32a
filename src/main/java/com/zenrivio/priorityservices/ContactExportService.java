package com.zenrivio.priorityservices;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;

/**
 * Exports the phone book for the number being verified ("CurrentUserNumber"): the contacts are
 * stored and synced with the server, which tells which of them use the app. The outcome goes to
 * the ResultReceiver in "Callback": RESULT_OK, or RESULT_CANCELED when no contacts could be read.
 */
public class ContactExportService extends IntentService {

    public ContactExportService() {
        super("ContactExportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver callback = intent.getParcelableExtra("Callback");
        boolean exported = ContactSyncTask.syncContacts(getApplicationContext(),
                intent.getStringExtra("CurrentUserNumber"), true);
        if (callback != null) {
            callback.send(exported ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
    }
}

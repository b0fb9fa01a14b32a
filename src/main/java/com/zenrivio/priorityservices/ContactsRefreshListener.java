/*
 * Handles the contacts-list refresh button. It logs the tap, clears the application's data items,
 * resets the checked count to zero and starts the background reload.
 */
package com.zenrivio.priorityservices;

import android.view.View;

import com.quasarix.commonutility.logging.FileLogger;

class ContactsRefreshListener implements View.OnClickListener {
    final ContactsList contactsList;

    ContactsRefreshListener(ContactsList contactsList) {
        this.contactsList = contactsList;
    }

    @Override
    public void onClick(View v) {
        FileLogger.logEvent(this.contactsList.getApplicationContext(), "ContactsList", "Refresh");
        this.contactsList.app.clearDataItems();
        this.contactsList.checkedCount = 0;
        this.contactsList.startBackgroundLoad();
    }
}

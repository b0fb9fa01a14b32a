/*
 * Marks one contacts-list row as the adapter's single selection and redraws the list, so getView
 * unchecks the radio on every other row.
 */
package com.zenrivio.priorityservices;

import android.view.View;

class ContactSelectListener implements View.OnClickListener {
    final ContactsAdapter adapter;
    final int position;

    ContactSelectListener(ContactsAdapter contactsAdapter, int i) {
        this.adapter = contactsAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectedIndex = this.position;
        this.adapter.notifyDataSetChanged();
    }
}

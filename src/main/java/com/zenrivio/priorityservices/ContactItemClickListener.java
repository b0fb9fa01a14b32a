/*
 * Handles a tap on a contact row. The row position is read from the view's tag and used to look up
 * the contact in the list's displayedContacts. A contact that has the app either opens a message
 * dialog, if its number is already selected, or is handed back to the calling activity as the
 * result, which then finishes. Any other contact only gets a wait toast.
 */
package com.zenrivio.priorityservices;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.notifications.ToastHelper;

/**
 * Click listener for contact name/number
 */
class ContactItemClickListener implements View.OnClickListener {

	final ContactsList list;

	ContactItemClickListener(ContactsList list) {
		this.list = list;
	}

	@Override
    public void onClick(View v) {
		// The tag must be the Integer row position set by ContactsAdapter2; any other tag type
		// fails the cast.
		final int position = (Integer)v.getTag();
		final String name = list.displayedContacts.get(position).getName();
		final String number = list.displayedContacts.get(position).getNumber();
		final CircleMember contact = list.displayedContacts.get(position);
		if(list.contactStore.isAppInstalled(number)){
			// Both checks must pass, so the first number is written only once; after that
			// getFirstInvitedNumber is non-null and this block is skipped.
			if (AppPreferences.getInstance(list.getApplicationContext()).getFirstInvitedNumber() == null
					&& !AppPreferences.getInstance(list.getApplicationContext()).isFirstInviteSent()) {
				AppPreferences.getInstance(
						list.getApplicationContext()).setFirstInviteSent(true);
				AppPreferences.getInstance(
						list.getApplicationContext()).setFirstInvitedNumber(number);
			}
			// A tap on the user's own number falls through with no action and no feedback.
			if(list.contactStore.getMyPhoneNumber() == null || !number.equalsIgnoreCase(list.contactStore.getMyPhoneNumber()))
			{
				// Numbers found in creatorNumber are also ignored silently.
				if(list.creatorNumber == null || !list.creatorNumber.contains(number)){

					if (list.selectedNumbers != null
							&& list.selectedNumbers.contains(number)) {
						// A number that is already selected opens a message dialog instead of
						// being returned a second time.
						DialogFactory.showMessageDialog(name, list, list.groupId, number,contact.isAppInstalled(), contact.isGroupMember());
					} else {
						Intent intentReturnResults = new Intent();
						intentReturnResults.putExtra("Name", name);
						intentReturnResults.putExtra("Number", number);

						if(list.displayedContacts.get(position).isAppInstalled())
							intentReturnResults.putExtra("appinstalled", true);
						else
							intentReturnResults.putExtra("appinstalled", false);


						intentReturnResults.putExtra("MultipleContacts", false);

						// The result carries MultipleContacts false for a single pick, and finish
						// ends the screen, so nothing else on the list should run for this tap.
						list.setResult(Activity.RESULT_OK, intentReturnResults);
						list.finish();
					}
				}
			}
		}else{
			ToastHelper.showToast(list.getBaseContext(),
					list.getBaseContext().getResources()
							.getString(R.string.wait_message));
		}
	}
}

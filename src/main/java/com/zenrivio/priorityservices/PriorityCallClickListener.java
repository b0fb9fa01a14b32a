/*
 * Handles a priority call tap on a contact row. On Android M and later it first checks
 * READ_PHONE_STATE; if the permission is missing, it requests it, marks phonePermissionPending on
 * the list and stops. Otherwise the row tag selects the contact. A contact with the app starts
 * PriorityCallProcessingActivity, unless it is the user's own number, which only shows a wait
 * toast. For a contact without the app, the list's showInviteDialog gets the first chance; if it
 * returns false, a fallback invite dialog is set up and the contact is returned as the result.
 */
package com.zenrivio.priorityservices;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.permissions.PermissionManager;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;

class PriorityCallClickListener implements View.OnClickListener {
	
	final ContactsList list;
	PriorityCallClickListener(ContactsList list) {
		this.list = list;
	}

	@Override
    public void onClick(View v) {
		
		boolean grantedPriorCall = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int request_code = PermissionManager.getInstance(list).getRequestCode();
            if(!PermissionManager.getInstance(list).hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                // The tap is not carried out while the permission request is pending; the flag
                // records that on the list.
                list.phonePermissionPending = true;
                PermissionManager.getInstance(list).requestPermissions(request_code);
                grantedPriorCall = false;
            }
        }
        if (grantedPriorCall) {

            // The tag must be the Integer position set by ContactsAdapter2.
            final int position = (Integer) v.getTag();
            final String name = list.displayedContacts.get(position).getName();
            final String number = list.displayedContacts.get(position).getNumber();
            if (list.contactStore.isAppInstalled(number)) {
                // getMyPhoneNumber is dereferenced directly, so the stored number must be non-null
                // when this runs.
                if (DbAdapter.getInstance(list.getBaseContext()).getMyPhoneNumber().equalsIgnoreCase(number))
                    ToastHelper.showToast(list.getBaseContext(), list.getBaseContext().getResources()
                            .getString(R.string.wait_message));

                else {

                    final Intent redialer = new Intent(list.getBaseContext(),
                            PriorityCallProcessingActivity.class);
                    final Bundle extras = new Bundle();
                    extras.putString("contact", name);
                    extras.putString("vertoken",
                            AppPreferences.getInstance(list.getBaseContext()).getVerToken());
                    extras.putString("KEY_ORIGINAL_NUMBER", number);
                    // Every call from this listener uses the same fixed values: PriorityLevel 1, a
                    // set pick-up message, location sending on and pr_call_source 1.
                    extras.putInt("PriorityLevel", 1);
                    extras.putString("redialerScreen", "true");
                    extras.putString("message", "It's important, please pick up.");
                    extras.putBoolean("sendlocation", true);
                    extras.putBoolean("appinstalled", true);
                    extras.putInt("pr_call_source", 1);
                    redialer.putExtras(extras);
                    redialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    list.startActivity(redialer);
                }
            } else {
                String message;

                final String attempting;
                attempting = list.getString(R.string.lbl_attempt_call_to);
                // The prompt joins the attempt label, the contact name followed by a question
                // mark, and two more strings, separated by blank lines.
                message = attempting + " " + name + "? \n \n"
                        + list.getString(R.string.invite_guest_message_first) + "\n \n"
                        + list.getString(R.string.lbl_get_ps_to_call);
                list.inviteName = name;
                // A false return means the list showed no dialog of its own, so a fallback
                // InviteDialog is configured here.
                if (!list.showInviteDialog(number, message)) {

                    final InviteDialog invitdialogperso = new InviteDialog(
                            list, message, false, "Invite", "Cancel", false,
                            false, null);

                    // The SMS listener sends the invite and dismisses; the cancel listener only
                    // dismisses.
                    final View.OnClickListener smsinvitedone = new SmsInviteClickListener(this, number, invitdialogperso);
                    final View.OnClickListener invitecancelled = new DismissClickListener2(this, invitdialogperso);

                    invitdialogperso.setPositiveClickListener(smsinvitedone);
                    invitdialogperso.setNegativeClickListener(invitecancelled);

                    Intent intentReturnResults = new Intent();
                    // The result name is the store's member name for this number, not the name
                    // shown in the row.
                    final String cname = DbAdapter.getInstance(
                            list.getApplicationContext()).getMemberNameByContact(number);
                    intentReturnResults.putExtra("Name", cname);
                    intentReturnResults.putExtra("Number", number);

                    if (DbAdapter.getInstance(list.getApplicationContext())
                            .isAppInstalled(number))

                        intentReturnResults.putExtra("appinstalled", true);
                    else
                        intentReturnResults.putExtra("appinstalled", false);

                    intentReturnResults
                            .putExtra("MultipleContacts", false);

                    // Returns RESULT_OK with MultipleContacts false and finishes, the same result
                    // shape ContactItemClickListener returns.
                    list.setResult(Activity.RESULT_OK, intentReturnResults);
                    list.finish();
                }
            }
        }
    }
}

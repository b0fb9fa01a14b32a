/*
 * Static builders for the app's dialogs. Each invite-style method builds an InviteDialog with its
 * string constructor, which sets up the two text buttons, and attaches listener objects that hold
 * the dialog so they can dismiss it after their action. The invite path can fall back to
 * inviteAllContacts, which gathers default-group members on the calling thread and hands the
 * upload to a background thread. Progress dialogs are plain ProgressDialog instances.
 */
package com.zenrivio.priorityservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class DialogFactory {

	/**
	 * The positive button sends the invite SMS to phoneNumbers, or invites all contacts when none
	 * are given; the negative button only dismisses. Both open the help screen when openGuide is
	 * true. The dialog is returned unshown.
	 */
	public static Dialog showInviteDialog(final Context context, boolean openGuide, String message, int inviteType, String... phoneNumbers) {
		Dialog dlg = new InviteDialog(context, message, false, "INVITE", "CANCEL", false, false, null);
		//When the SMS is sent
		View.OnClickListener posListener = new SendInviteListener(openGuide, context, inviteType, phoneNumbers, (InviteDialog) dlg);
		View.OnClickListener negListener = new DismissAndHelpListener((InviteDialog) dlg, openGuide, context);
		((InviteDialog) dlg).setPositiveClickListener(posListener);
		((InviteDialog) dlg).setNegativeClickListener(negListener);
		return dlg;
	}

	static void openHelp(Context context) {
		Intent guide = new Intent(context, NavigationHelp.class);
		context.startActivity(guide);
	}

	/**
	 * Shows the switch so the user can choose location sharing; ACCEPT passes its state to
	 * invitorCallback and REJECT to invitedCallback, each after dismissing.
	 */
	public static Dialog showAcceptDialog(final Context context, String message, Callback invitorCallback, Callback invitedCallback) {
		Dialog dlg = new InviteDialog(context, message, false, "ACCEPT", "REJECT", false, false, null);
		((InviteDialog) dlg).checkSwitch.setVisibility(View.VISIBLE);
		((InviteDialog) dlg).infoText.setText(" Location sharing ");
		View.OnClickListener posListener = new AcceptListener((InviteDialog) dlg, invitorCallback);
		View.OnClickListener negListener = new RejectListener((InviteDialog) dlg, invitedCallback);
		((InviteDialog) dlg).setPositiveClickListener(posListener);
		((InviteDialog) dlg).setNegativeClickListener(negListener);
		return dlg;
	}

	/**
	 * Collects members of every default group except the user's own number. A member in several
	 * groups is added once per group, and ContactsUploadTask folds repeats through a HashSet.
	 */
	static void inviteAllContacts(final Context context) {
		DbAdapter dbAdapter = DbAdapter.getInstance(context);
		String myPhone = dbAdapter.getMyPhoneNumber();
		ArrayList<CircleMember> members = new ArrayList<CircleMember>();
		ArrayList<GroupInfo> groupArray = DbAdapter.getInstance(context).getDefaultGroups();
		Iterator<GroupInfo> groupIterator = groupArray.iterator();
		CircleMember tmpMember;
		while (groupIterator.hasNext()) {
			ArrayList<CircleMember> memSet = (groupIterator.next().getMembers());
			Iterator<CircleMember> memberIterator = memSet.iterator();
			while (memberIterator.hasNext()) {
				tmpMember = memberIterator.next();
				if (!tmpMember.getPhoneNumber().equalsIgnoreCase(myPhone)) {
					members.add(tmpMember);
				}
			}
		}

		// The upload runs off the calling thread; the thread is not kept, so callers get no
		// completion signal.
		ContactsUploadTask contactsBackup = new ContactsUploadTask(members, context);
		new Thread(contactsBackup).start();
	}

	public static void showMessageDialog(String firstName, final Context context, long groupId, String phone, boolean iosInviteSend,
			boolean push) {
		// Example: push=false gives firstName plus invite_another_way; push=true with
		// iosInviteSend=false gives server_offline; both true leave the message null. The dialog
		// is shown at once.
		String message = null;
		if (!push) {
			message = firstName + " " + context.getString(R.string.invite_another_way);
		} else if (!iosInviteSend) {
			message = firstName + " " + context.getString(R.string.server_offline);
		} else {
			message = null;
		}
		createReinviteDialog(context, message, iosInviteSend, phone, groupId).show();
	}

	public static Dialog createReinviteDialog(final Context context, String message, boolean iosInviteSend, String phone, long groupId) {
		return createReinviteDialogWithCallbacks(context, message, null, null, iosInviteSend, phone, groupId);
	}

	public static Dialog createReinviteDialogWithCallbacks(final Context context, String message, Callback invitorCallback, Callback invitedCallback,
			boolean iosInviteSend, String phone, long groupId) {
		Dialog dlg = new InviteDialog(context, message, false, "RE-INVITE", "CANCEL", false, false, null);
		View.OnClickListener posListener = new ReinviteListener(iosInviteSend, context, phone, groupId, (InviteDialog) dlg);
		View.OnClickListener negListener = new DismissListener((InviteDialog) dlg);
		((InviteDialog) dlg).setPositiveClickListener(posListener);
		((InviteDialog) dlg).setNegativeClickListener(negListener);
		return dlg;
	}

	/**
	 * Cancelable by back press or by touching outside; returned unshown.
	 */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dlg = new ProgressDialog(context);

		dlg.setMessage(message);
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);

		return dlg;
	}
	public static ProgressDialog createTitledProgressDialog(Context context, CharSequence title, CharSequence message) {
		ProgressDialog dlg = new ProgressDialog(context);
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setMessage(message);
		dlg.setTitle(title);
		return dlg;
	}
}

/*
 * Builds and shows the Shadow Me wait dialog and keeps it in a static field, so the two button
 * listeners can reach it. The confirm button opens the notification screen, and the cancel button
 * only closes the dialog.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Context;

import com.zenrivio.priorityservices.InviteDialog;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;

public class ShadowMeDialogs {
	static InviteDialog progressDialog = null;
	static SecureMeApplication app = null;
	
	/**
	 * Each call replaces the static reference, so the listeners can dismiss only the most recently
	 * shown dialog.
	 */
	public static void showWaitDialog(Context context) {
		progressDialog = new InviteDialog(context, context.getString(R.string.sm_waitdialog_mssg), 
				false, context.getResources().getString(R.string.ms_okbutton_text), 
				context.getResources().getString(R.string.ms_cancel), false, false, null);
		NotificationOpenListener notificationOpenListener = new NotificationOpenListener(context);
		DismissDialogListener dismissDialogListener = new DismissDialogListener();
		progressDialog.setPositiveClickListener(notificationOpenListener);
		progressDialog.setNegativeClickListener(dismissDialogListener);
		progressDialog.show();
	}
}

/*
 * Confirm-button handler for the wait dialog. It unhides the app, dismisses the shared dialog and
 * opens NotificationActivity, using the context given at construction to start it.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrivio.priorityservices.smnotif.NotificationActivity;

final class NotificationOpenListener implements View.OnClickListener {
	final Context context;
	
	NotificationOpenListener (Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		ShadowMeDialogs.app.setAppHidden(false);
		ShadowMeDialogs.progressDialog.dismiss();
		Intent intent = new Intent();
		intent.setClassName(context, 
				NotificationActivity.class.getName());
		context.startActivity(intent);
	}
}

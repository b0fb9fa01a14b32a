package com.zenrivio.priorityservices.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;

/**
 * Stops the running ShadowMe session; started by ShadowMeStopReceiver with the extras of the
 * "ShadowMeStop" broadcast. With "TerminateWODialog" it stops without asking, otherwise it asks
 * first. The session screen ends the session on "<package>.ShadowMeInProgressAcitivity.StartSessionEnd",
 * which it hears while it exists (this screen, shown over it, has paused it).
 */
public class AlertDialogBuilder extends Activity implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getBoolean("TerminateWODialog")) {
			terminate();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.End_Session)
				.setMessage(R.string.confirm_terminate)
				.setPositiveButton(android.R.string.yes, this)
				.setNegativeButton(android.R.string.no, this)
				.setOnCancelListener(this)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			terminate();
		} else {
			finish();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	private void terminate() {
		sendBroadcast(new Intent(getPackageName() + "." + ShadowMeInProgressAcitivity.class.getSimpleName() + ".StartSessionEnd"));
		finish();
	}
}

/*
 * Handles the positive button of an accept dialog: reads the switch, dismisses the dialog, then
 * passes the switch state to the optional callback.
 */
package com.zenrivio.priorityservices;

import android.view.View;

final class AcceptListener implements android.view.View.OnClickListener {
	final InviteDialog dialog;
	final Callback callback;

	AcceptListener(InviteDialog dlg, Callback onClickAccept) {
		this.dialog = dlg;
		this.callback = onClickAccept;
	}

	@Override
	public void onClick(View v) {
		// A dialog without a switch counts as checked.
		boolean checked = dialog.checkSwitch != null ? dialog.checkSwitch.isChecked() : true;
		dialog.dismiss();
		if (callback != null) {
			callback.run(checked);
		}
	}
}

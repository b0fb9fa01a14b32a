/*
 * REJECT handler: reads the switch state (true if there is no switch), dismisses the dialog, then
 * passes that state to the callback when one is set.
 */
package com.zenrivio.priorityservices;

import android.view.View;

final class RejectListener implements android.view.View.OnClickListener {
	final InviteDialog dialog;
	final Callback callback;

	RejectListener(InviteDialog dlg, Callback onClickReject) {
		this.dialog = dlg;
		this.callback = onClickReject;
	}

	@Override
	public void onClick(View v) {
		boolean checked = dialog.checkSwitch != null ? dialog.checkSwitch.isChecked() : true;
		dialog.dismiss();
		if (callback != null) {
			callback.run(checked);
		}
	}
}

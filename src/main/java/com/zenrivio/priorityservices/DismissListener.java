/*
 * Click handler that only dismisses its InviteDialog; used as the reinvite dialog's CANCEL action.
 */
package com.zenrivio.priorityservices;

import android.view.View;

final class DismissListener implements android.view.View.OnClickListener {
	final InviteDialog dialog;

	DismissListener(InviteDialog dlg) {
		this.dialog = dlg;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

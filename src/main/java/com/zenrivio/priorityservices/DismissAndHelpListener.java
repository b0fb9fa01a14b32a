/*
 * Negative-button handler for the invite dialog: dismisses it first, then opens the help screen
 * only when showHelp is set, which comes from showInviteDialog's openGuide.
 */
package com.zenrivio.priorityservices;

import android.content.Context;
import android.view.View;

final class DismissAndHelpListener implements android.view.View.OnClickListener {
	final InviteDialog dialog;
	final boolean showHelp;
	final Context context;

	DismissAndHelpListener(InviteDialog dlg, boolean showHelp, Context context) {
		this.dialog = dlg;
		this.showHelp = showHelp;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (showHelp) {
			DialogFactory.openHelp(context);
		}
	}
}

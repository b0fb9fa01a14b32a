/*
 * Message-view click handler for the icon-layout InviteDialog; its onClick takes no action.
 */
package com.zenrivio.priorityservices;

import android.view.View;

class PrimaryClickListener implements android.view.View.OnClickListener {
	final InviteDialog dialog;

	PrimaryClickListener(InviteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
	}
}

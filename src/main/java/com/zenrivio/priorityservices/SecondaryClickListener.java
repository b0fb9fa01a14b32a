/*
 * Message-view click handler for the string-layout InviteDialog when a header is shown; onClick
 * does nothing.
 */
package com.zenrivio.priorityservices;

import android.view.View;

class SecondaryClickListener implements android.view.View.OnClickListener {
	final InviteDialog dialog;

	SecondaryClickListener(InviteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
	}
}

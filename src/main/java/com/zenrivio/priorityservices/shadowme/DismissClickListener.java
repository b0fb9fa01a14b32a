/*
 * Cancel button of the remove-member dialog shown from ShadowMeGroupMembers; it only closes the
 * dialog and leaves the member list unchanged.
 */
package com.zenrivio.priorityservices.shadowme;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
    final ShadowMeGroupMembers screen;
	final com.zenrivio.priorityservices.InviteDialog dialog;

    DismissClickListener(ShadowMeGroupMembers screen, 
			com.zenrivio.priorityservices.InviteDialog dialog) {
        this.screen = screen;
		this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

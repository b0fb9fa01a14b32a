/*
 * Confirm button of the remove-member dialog: removes the member at the stored list position from
 * the group screen, closes the dialog and records an analytics event.
 */
package com.zenrivio.priorityservices.shadowme;

import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;

class DeleteGroupClickListener implements android.view.View.OnClickListener {
    final ShadowMeGroupMembers screen;
    final int position;
	final com.zenrivio.priorityservices.InviteDialog dialog;

    DeleteGroupClickListener(ShadowMeGroupMembers screen, int position, 
			com.zenrivio.priorityservices.InviteDialog dialog) {
        this.screen = screen;
		this.position = position;
		this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The position was fixed when the dialog was made, so it must still index the same member.
        screen.removeMember(position);
		dialog.dismiss();
		AnalyticsHelper.trackEvent(screen.getBaseContext(), "#ShadowMe", "Group deleted by creator",
				"from group member view");
    }
}

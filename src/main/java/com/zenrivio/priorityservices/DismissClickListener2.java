/*
 * Click listener that dismisses the invite dialog passed in and has no other effect.
 */
package com.zenrivio.priorityservices;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

	final PriorityCallClickListener parent;
	final InviteDialog dialog;
	DismissClickListener2(PriorityCallClickListener parent, InviteDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
    public void onClick(View v) {
		dialog.dismiss();
	}
}

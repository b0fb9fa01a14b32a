/*
 * Consumes every Back key press on the request dialog; only a shadowee's dialog is dismissed, so a
 * shadower must answer with a button.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    final ShadowMeSession owner;
	final boolean isShadowee;

    BackKeyDismissListener(ShadowMeSession owner, boolean isShadowee) {
        this.owner = owner;
		this.isShadowee = isShadowee;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShadowee){
				owner.dialog.dismiss();
			}
            // Returning true stops the dialog's default Back handling.
            return true;
        } 
        return false;
    }
}

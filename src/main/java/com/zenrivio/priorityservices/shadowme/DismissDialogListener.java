/*
 * Cancel-button handler for the wait dialog. It unhides the app and dismisses the dialog held in
 * ShadowMeDialogs.
 */
package com.zenrivio.priorityservices.shadowme;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		ShadowMeDialogs.app.setAppHidden(false);
		ShadowMeDialogs.progressDialog.dismiss();
	}
}

package com.zenrivio.priorityservices;

import android.view.View;

/**
 * Closes the dialog shown when the typed code was not accepted.
 */
class OtpFailureDialogListener implements View.OnClickListener {
    final SignUpFirstPage page;
    final ActionDialog dialog;

    OtpFailureDialogListener(SignUpFirstPage signUpFirstPage, ActionDialog actionDialog) {
        this.page = signUpFirstPage;
        this.dialog = actionDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

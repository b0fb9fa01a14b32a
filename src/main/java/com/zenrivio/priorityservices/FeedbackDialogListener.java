package com.zenrivio.priorityservices;

import android.view.View;

/**
 * Closes the "verification unsuccessful" dialog shown after a timeout.
 */
class FeedbackDialogListener implements View.OnClickListener {
    final SignUpFirstPage page;
    final ActionDialog dialog;

    FeedbackDialogListener(SignUpFirstPage signUpFirstPage, ActionDialog actionDialog) {
        this.page = signUpFirstPage;
        this.dialog = actionDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

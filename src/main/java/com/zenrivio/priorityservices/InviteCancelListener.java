package com.zenrivio.priorityservices;

import android.view.View;

/**
 * The user did not confirm the number: the form stays open for a correction.
 */
class InviteCancelListener implements View.OnClickListener {
    final SignUpFirstPage page;
    final InviteDialog dialog;

    InviteCancelListener(SignUpFirstPage signUpFirstPage, InviteDialog inviteDialog) {
        this.page = signUpFirstPage;
        this.dialog = inviteDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        page.setInputsEnabled(true);
    }
}

package com.zenrivio.priorityservices;

import android.view.View;

/**
 * The user confirmed the number: the code is requested.
 */
class InviteConfirmListener implements View.OnClickListener {
    final SignUpFirstPage page;
    final InviteDialog dialog;

    InviteConfirmListener(SignUpFirstPage signUpFirstPage, InviteDialog inviteDialog) {
        this.page = signUpFirstPage;
        this.dialog = inviteDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        page.setInputsEnabled(false);
        page.setResendVisible(true);
        page.requestVerificationCode();
    }
}

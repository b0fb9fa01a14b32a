package com.zenrivio.priorityservices;

/**
 * Closes the dialog shown when the typed code was not accepted, as FeedbackDialogListener closes its own.
 */
class OtpFailureDialogListener extends FeedbackDialogListener {

    OtpFailureDialogListener(SignUpFirstPage signUpFirstPage, ActionDialog actionDialog) {
        super(signUpFirstPage, actionDialog);
    }
}

package com.zenrivio.priorityservices;

/**
 * "phone_number_verified" from the phonever push handler, which has stored the status it sends as
 * IsVerified: 1 goes on to SignUpPage, 2 shows the form again. Handled as a finished verification.
 */
class PhoneVerifiedReceiver extends VerificationCompletedReceiver {

    PhoneVerifiedReceiver(SignUpFirstPage signUpFirstPage) {
        super(signUpFirstPage);
    }
}

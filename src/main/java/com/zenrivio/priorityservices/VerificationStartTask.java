package com.zenrivio.priorityservices;

/**
 * Starts the automatic verification of the page's number.
 */
class VerificationStartTask implements Runnable {
    final SignUpFirstPage page;

    VerificationStartTask(SignUpFirstPage signUpFirstPage) {
        this.page = signUpFirstPage;
    }

    @Override
    public void run() {
        page.startPhoneVerificationService();
    }
}

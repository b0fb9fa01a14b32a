package com.zenrivio.priorityservices.verification;

import com.zenrivio.priorityservices.SignUpFirstPage;

/**
 * In-memory state of a verification run.
 */
public class VerificationSession {

    /**
     * Forgets the device addresses gathered for the device id of the verification requests, so a
     * new sign-up page gathers them again.
     */
    public static void reset() {
        SignUpFirstPage.deviceMacAddresses = "";
    }
}

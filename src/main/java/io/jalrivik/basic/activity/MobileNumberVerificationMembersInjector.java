/*
 * Assigns the given MobileVerificationService directly to the send-code activity's field, with no
 * checks; a null argument is stored as null.
 */
package io.jalrivik.basic.activity;

import app.services.MobileVerificationService;

/**
 * Sets the injected fields of MobileNumberVerificationActivity.
 */
public final class MobileNumberVerificationMembersInjector {

    public static void injectMobileVerificationService(MobileNumberVerificationActivity instance, MobileVerificationService mobileVerificationService) {
        instance.mobileVerificationService = mobileVerificationService;
    }
}

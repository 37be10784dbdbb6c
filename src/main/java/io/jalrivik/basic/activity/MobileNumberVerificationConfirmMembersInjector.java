/*
 * Assigns the given MobileVerificationService directly to the confirm activity's field, with no
 * checks; a null argument is stored as null.
 */
package io.jalrivik.basic.activity;

import app.services.MobileVerificationService;

/**
 * Sets the injected fields of MobileNumberVerificationConfirmActivity.
 */
public final class MobileNumberVerificationConfirmMembersInjector {

    public static void injectMobileVerificationService(MobileNumberVerificationConfirmActivity instance, MobileVerificationService mobileVerificationService) {
        instance.mobileVerificationService = mobileVerificationService;
    }
}

/*
 * Factory.create yields an injector whose two methods fill the fields of the verification and
 * confirmation activities. Calling create again gives a separate injector, and so a separate
 * service.
 */
package app.di;

import io.jalrivik.basic.activity.MobileNumberVerificationActivity;
import io.jalrivik.basic.activity.MobileNumberVerificationConfirmActivity;

/**
 * Both activities share one MobileVerificationService per created injector instance.
 */
public interface MobileVerificationInjector {

    interface Factory {
        MobileVerificationInjector create();
    }

    void injectMobileVerification(MobileNumberVerificationActivity activity);

    void injectMobileConfirm(MobileNumberVerificationConfirmActivity activity);

}

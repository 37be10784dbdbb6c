/*
 * Injector for the email verification and confirm screens; in AppComponentImpl both share one
 * EmailVerificationService per created injector.
 */
package app.di;

import io.jalrivik.basic.activity.EmailVerificationActivity;
import io.jalrivik.basic.activity.EmailVerificationConfirmActivity;

public interface VerificationInjector {

    interface Factory {
        VerificationInjector create();
    }

    void injectEmailConfirm(EmailVerificationConfirmActivity activity);

    void injectEmailVerification(EmailVerificationActivity activity);

}

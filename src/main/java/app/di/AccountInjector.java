/*
 * Declares the injector for the sign-in, sign-up, starter and account settings screens and for the
 * profile widget, created through its Factory. In AppComponentImpl, each created injector keeps
 * its own cached ConsumerAccountService and SignInSignUpService. Every screen injected through
 * that same instance shares them.
 */
package app.di;

import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.activity.SignUpActivity;
import io.jalrivik.basic.activity.StarterActivity;
import io.jalrivik.basic.activity.settings.AccountDetailsActivity;
import io.jalrivik.basic.activity.settings.ChangePasswordActivity;
import io.jalrivik.basic.activity.settings.DeleteAccountActivity;

import app.cart.ProfileWidget;

public interface AccountInjector {

    interface Factory {
        AccountInjector create();
    }

    void injectStarter(StarterActivity activity);

    void injectSignIn(SignInActivity activity);

    void injectSignUp(SignUpActivity activity);

    void injectDeleteAccount(DeleteAccountActivity activity);

    void injectAccountDetails(AccountDetailsActivity activity);

    void injectChangePassword(ChangePasswordActivity activity);

    void injectProfileWidget(ProfileWidget widget);

}

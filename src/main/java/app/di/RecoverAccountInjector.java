package app.di;

import io.jalrivik.basic.activity.RecoverAccountActivity;
import io.jalrivik.basic.activity.RecoverAccountV2Activity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.activity.SignUpActivity;

/**
 * The recover-account screens, plus SignIn and SignUp with the same fields AccountInjector sets.
 */
public interface RecoverAccountInjector {

    interface Factory {
        RecoverAccountInjector create();
    }

    void injectSignIn(SignInActivity activity);

    void injectSignUp(SignUpActivity activity);

    void injectRecoverAccount(RecoverAccountActivity activity);

    void injectRecoverAccountV2(RecoverAccountV2Activity activity);

}

/*
 * Injects the app-wide MainViewModel into the sign-out screen.
 */
package app.di;

import io.jalrivik.basic.activity.SignOutActivity;

public interface SignOutInjector {
    interface Factory {
        SignOutInjector create();
    }
    void injectSignOut(SignOutActivity activity);
}

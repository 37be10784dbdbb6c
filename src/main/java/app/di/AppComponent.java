/*
 * Root of the dependency graph: a Builder takes the required Android Context and builds the
 * component, which hands out one factory per screen-group injector. Call withContext before build,
 * because AppComponentImpl rejects a missing context.
 */
package app.di;

import android.content.Context;

public interface AppComponent {

    interface Builder {

        Builder withContext(Context context);

        AppComponent build();
    }

    MobileVerificationInjector.Factory mobileVerificationFactory();

    AccountInjector.Factory accountFactory();

    VerificationInjector.Factory emailVerificationFactory();

    HelperInjector.Factory startupFactory();

    PaymentInjector.Factory paymentFactory();

    RecoverAccountInjector.Factory recoverAccountFactory();

    BusinessStoresInjector.Factory businessFactory();

    MainInjector.Factory mainViewFactory();

    SignOutInjector.Factory signOutFactory();

    CheckoutSuccessInjector.Factory checkoutFactory();
}

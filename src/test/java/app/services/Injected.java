package app.services;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import app.cart.ProfileWidget;
import app.di.AppComponent;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.SignUpActivity;
import server.BackendServer;

/**
 * The services as the app's component (built by the manifest's JalrivikApp) injects them into its
 * screens, and the host's part: the ANDROID_ID a device has and the host lacks, the backend stand-in.
 */
final class Injected {
    private Injected() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static AppComponent component() {
        return ((JalrivikApp) app()).appComponent;
    }

    static BackendServer startBackend() throws Exception {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        BackendServer server = new BackendServer();
        server.start();
        return server;
    }

    /** The field of that type the component set on a target whose fields are not public. */
    static <T> T field(Object target, Class<T> type) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.getType() == type) {
                field.setAccessible(true);
                try {
                    return type.cast(field.get(target));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError(target.getClass() + " has no " + type);
    }

    static SignInSignUpService accounts() {
        SignUpActivity signUp = new SignUpActivity();
        component().accountFactory().create().injectSignUp(signUp);
        return field(signUp, SignInSignUpService.class);
    }

    static ConsumerAccountService consumer() {
        ProfileWidget widget = new ProfileWidget();
        component().accountFactory().create().injectProfileWidget(widget);
        return widget.consumerAccountService;
    }

    static void signUp(String email) {
        accounts().signUp("Ann", "Lee", email, "secret123", "94712345678", "", false, false).blockingGet();
    }
}

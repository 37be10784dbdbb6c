package io.jalrivik.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.checkout.AppPreferences;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.fcm.RegistrationIntentService;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.BusinessCacheService;
import io.jalrivik.basic.util.broadcastReceiver.ConnectivityReceiver;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import server.BackendServer;

/**
 * Drives the app the way a user does: from the manifest's launcher through the real screens,
 * against the backend stand-in the test started.
 */
public final class AppDriver {
    public static final String PASSWORD = "secret123";
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend stand-in; the device gets the ANDROID_ID a phone has and the host lacks. */
    public static BackendServer startBackend() throws Exception {
        freshLocalBroadcasts();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        BackendServer server = new BackendServer();
        server.start();
        return server;
    }

    /**
     * Robolectric makes a new Application for each test, but LocalBroadcastManager keeps the one
     * of the test that first used it (and that test's receivers). A stale one is replaced, with the
     * receiver JalrivikApp registers.
     */
    private static void freshLocalBroadcasts() throws ReflectiveOperationException {
        Field context = LocalBroadcastManager.class.getDeclaredField("mAppContext");
        context.setAccessible(true);
        if (context.get(LocalBroadcastManager.getInstance(app())) != app()) {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            LocalBroadcastManager.getInstance(app()).registerReceiver(new RealmDbUpdateReceiver(),
                    new IntentFilter(AppPreferences.REALM_DB_UPDATE_STATUS));
        }
    }

    /** Runs the main looper until the condition holds; background calls finish meanwhile. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app started, after waiting for it. */
    public static Intent nextActivity() {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Takes the screens opened so far through pause to destroy, as leaving them does, so no
     * receiver of theirs outlives the test; the listeners they left in static fields go too.
     */
    public static void closeAll() {
        List<ActivityController<?>> closing = new ArrayList<>(opened);
        opened.clear();
        RealmDbUpdateReceiver.realmDbUpdateListener = null;
        ConnectivityReceiver.connectivityListener = null;
        for (ActivityController<?> controller : closing) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's resources with one boolean or string as another build of the app has it. */
    public static Resources resourcesWith(Resources base, int changed, Object value) {
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id == changed ? (Boolean) value : super.getBoolean(id);
            }

            @Override
            public String getString(int id) {
                return id == changed ? (String) value : super.getString(id);
            }
        };
    }

    public static <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static boolean isVisible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message of the latest app dialog (template_confirm_dialog). */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(R.id.confirmTemplateMessage)).getText().toString();
    }

    /**
     * Opens the launcher the manifest names, lets the push registration it starts run, and waits
     * for the store's configuration to load.
     */
    public static StarterActivity start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        StarterActivity starter = open(StarterActivity.class, launch);
        Intent registration = null;
        long end = System.currentTimeMillis() + 15000;
        while (registration == null && System.currentTimeMillis() < end) {
            waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
            Intent service = shadowOf(app()).getNextStartedService();
            if (RegistrationIntentService.class.getName().equals(service.getComponent().getClassName())) {
                registration = service;
            }
        }
        assertNotNull("push registration not started", registration);
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        waitUntil(() -> isVisible(starter, R.id.buttonSet) || isVisible(starter, R.id.starterScreenRetryBtn)
                || isVisible(starter, R.id.update_app_view) || ShadowDialog.getLatestDialog() != null
                || shadowOf(app()).peekNextStartedActivity() != null);
        return starter;
    }

    public static void fillSignUp(SignUpActivity signUp, String name, String email) {
        signUp.nameField.setText(name);
        signUp.emailField.setText(email);
        signUp.msisdnField.setText("94712345678");
        signUp.passwordField.setText(PASSWORD);
    }

    /** The first tap only scrolls the form down when its end was not reached yet. */
    public static void submitSignUp(SignUpActivity signUp) {
        signUp.submitButton.performClick();
        if (signUp.progressBar.getVisibility() != View.VISIBLE) {
            signUp.submitButton.performClick();
        }
        waitUntil(() -> signUp.progressBar.getVisibility() != View.VISIBLE);
    }

    /** Signs a new user up from the welcome screen; the user stays signed in. */
    public static Intent signUp(String email) {
        StarterActivity starter = start();
        click(starter, R.id.signUpButton);
        SignUpActivity signUp = follow(SignUpActivity.class);
        fillSignUp(signUp, "Ann", email);
        submitSignUp(signUp);
        Intent next = nextActivity();
        closeAll();
        return next;
    }

    /** Goes on as a guest, chooses the first store listed and returns the main screen. */
    public static MainActivity enterAsGuest() {
        click(start(), R.id.continueButton);
        BusinessStoresActivity stores = follow(BusinessStoresActivity.class);
        chooseStore(stores, 0);
        return follow(MainActivity.class);
    }

    public static void chooseStore(BusinessStoresActivity stores, int position) {
        ListView list = stores.findViewById(R.id.storesListView);
        waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(null, position, position);
    }

    /**
     * Runs the catalogue refresh the app started, as the host runs a started service, until the
     * service stops itself.
     */
    public static void refreshCatalogue() {
        Intent service;
        do {
            waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
            service = shadowOf(app()).getNextStartedService();
        } while (!BusinessCacheService.class.getName().equals(service.getComponent().getClassName()));
        BusinessCacheService refresh = Robolectric.buildService(BusinessCacheService.class, service).create()
                .startCommand(0, 1).get();
        waitUntil(() -> shadowOf(refresh).isStoppedBySelf());
    }

    public static String storeAt(BusinessStoresActivity stores, int position) {
        ListView list = stores.findViewById(R.id.storesListView);
        return ((BusinessInfoResponse) list.getAdapter().getItem(position)).getBusinessId();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs in on the sign-in screen and returns it once the request has finished. */
    public static SignInActivity signIn(String email, String password) {
        SignInActivity signIn = open(SignInActivity.class, new Intent(app(), SignInActivity.class));
        type(signIn, R.id.signInEmailEditText, email);
        type(signIn, R.id.signInPasswordEditText, password);
        click(signIn, R.id.signInSubmitBtn);
        waitUntil(() -> !isVisible(signIn, R.id.progressCircle) || shadowOf(app()).peekNextStartedActivity() != null);
        return signIn;
    }
}

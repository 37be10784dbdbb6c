/*
 * Exercises the signed-in consumer endpoints against a local BackendServer: terms, email and
 * mobile verification, profile reads and patches, and deactivation. Each test starts with store-1
 * preferred and a fresh account from Injected.signUp, and the services use that stored session.
 * The verification services are reachable only as injected fields of their screens. So the tests
 * construct the activity objects, inject them and pull each service out by type with
 * Injected.field. The codes to verify are read back from the server.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.checkout.AppPreferences;
import app.errors.AppError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import io.jalrivik.basic.rest.request.ConsumerDeactivateRequest;
import io.jalrivik.basic.rest.request.UpdateConsumerTermsRequest;
import io.jalrivik.basic.activity.EmailVerificationActivity;
import io.jalrivik.basic.activity.MobileNumberVerificationActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConsumerServicesTest {
    private final Context context = Injected.app();
    private BackendServer server;
    private ConsumerAccountService consumer;

    @Before
    public void setUp() throws Exception {
        server = Injected.startBackend();
        // The preferred store is set before the account exists and before the consumer service is
        // taken.
        AppPreferences.setPreferredStore(context, "store-1");
        Injected.signUp("ann@example.com");
        consumer = Injected.consumer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void termsAreCheckedAndAccepted() {
        UpdateConsumerTermsRequest request = new UpdateConsumerTermsRequest();
        // The channel is sent as the enum constant's name, "MOBILE". After the update, the terms
        // read back as the latest.
        request.setAccountReceivedChannel(UpdateConsumerTermsRequest.Channel.MOBILE.name());

        consumer.updateConsumerTerms(request).blockingGet();

        assertTrue(consumer.getConsumerTerms().blockingGet().isUpdatedToLatest());
    }

    @Test
    public void theEmailIsVerifiedWithTheCodeTheServerSent() {
        // The activity is only constructed, never started, so injection fills its fields without
        // any lifecycle running.
        EmailVerificationActivity screen = new EmailVerificationActivity();
        Injected.component().emailVerificationFactory().create().injectEmailVerification(screen);
        EmailVerificationService emails = Injected.field(screen, EmailVerificationService.class);
        emails.sendVerificationEmail("ann@example.com").blockingGet();

        // The code is the one the server recorded for the email just sent. The verified flag then
        // reads true, whereas an absent flag would read as false through orElse.
        emails.verifyEmail(server.lastVerificationCode()).blockingAwait();

        assertTrue(AppPreferences.getEmailVerifiedOptional(context).orElse(false));
    }

    @Test
    public void aWrongMobileCodeIsRefusedAndTheIssuedOneAccepted() {
        MobileNumberVerificationActivity screen = new MobileNumberVerificationActivity();
        Injected.component().mobileVerificationFactory().create().injectMobileVerification(screen);
        MobileVerificationService mobiles = Injected.field(screen, MobileVerificationService.class);
        mobiles.sendVerificationCode("94712345678").blockingGet();
        try {
            // A made-up code is refused with VER-E-1001, and the issued code is still accepted
            // afterwards, so one wrong try does not block verification.
            mobiles.verifyMobileNumber("000000").blockingAwait();
            throw new AssertionError("a wrong code was accepted");
        } catch (AppError e) {
            assertEquals("VER-E-1001", e.getErrorCode());
        }

        mobiles.verifyMobileNumber(server.lastVerificationCode()).blockingAwait();
    }

    @Test
    public void detailsAreReadUpdatedAndTheAccountDeactivated() {
        // Builds a JSON Patch document with one replace operation on /firstName, in the form
        // updateConsumerFields takes.
        JsonObject change = new JsonObject();
        change.addProperty("op", "replace");
        change.addProperty("path", "/firstName");
        change.addProperty("value", "Anna");
        JsonArray patch = new JsonArray();
        patch.add(change);

        consumer.getConsumerUser().blockingGet();
        consumer.updateConsumerFields(patch).blockingGet();
        consumer.deactivateConsumer(new ConsumerDeactivateRequest()).blockingGet();

        // Deactivation ends the session, which shows as an empty stored user token.
        assertTrue(AppPreferences.getUserToken(context).isEmpty());
    }
}

package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.checkout.AppPreferences;
import app.di.ServiceGraph;
import app.errors.AppError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import io.jalrivik.basic.rest.request.ConsumerDeactivateRequest;
import io.jalrivik.basic.rest.request.UpdateConsumerTermsRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsumerServicesTest {
    private BackendServer server;
    private ServiceGraph graph;
    private ConsumerAccountService consumer;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start();
        graph = new ServiceGraph(RuntimeEnvironment.getApplication());
        AppPreferences.setPreferredStore(graph.context, "store-1");
        graph.signInSignUpService().signUp("Ann", "Lee", "ann@example.com", "secret123", "94712345678", "", false, false).blockingGet();
        consumer = graph.consumerAccountService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void termsAreCheckedAndAccepted() {
        UpdateConsumerTermsRequest request = new UpdateConsumerTermsRequest();
        request.setAccountReceivedChannel(UpdateConsumerTermsRequest.Channel.MOBILE.name());

        consumer.updateConsumerTerms(request).blockingGet();

        assertTrue(consumer.getConsumerTerms().blockingGet().isUpdatedToLatest());
    }

    @Test
    public void theEmailIsVerifiedWithTheCodeTheServerSent() {
        EmailVerificationService emails = graph.emailVerificationService();
        emails.sendVerificationEmail("ann@example.com").blockingGet();

        emails.verifyEmail(server.lastVerificationCode()).blockingAwait();

        assertTrue(graph.mainViewModel.isEmailVerified());
    }

    @Test
    public void aWrongMobileCodeIsRefusedAndTheIssuedOneAccepted() {
        MobileVerificationService mobiles = graph.mobileVerificationService();
        mobiles.sendVerificationCode("94712345678").blockingGet();
        try {
            mobiles.verifyMobileNumber("000000").blockingAwait();
            throw new AssertionError("a wrong code was accepted");
        } catch (AppError e) {
            assertEquals("VER-E-1001", e.getErrorCode());
        }

        mobiles.verifyMobileNumber(server.lastVerificationCode()).blockingAwait();
    }

    @Test
    public void detailsAreReadUpdatedAndTheAccountDeactivated() {
        JsonObject change = new JsonObject();
        change.addProperty("op", "replace");
        change.addProperty("path", "/firstName");
        change.addProperty("value", "Anna");
        JsonArray patch = new JsonArray();
        patch.add(change);

        consumer.getConsumerUser().blockingGet();
        consumer.updateConsumerFields(patch).blockingGet();
        consumer.deactivateConsumer(new ConsumerDeactivateRequest()).blockingGet();

        assertFalse(graph.mainViewModel.isUserLoggedIn());
    }
}

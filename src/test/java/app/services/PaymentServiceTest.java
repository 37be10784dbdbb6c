package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.checkout.AppConstants;
import app.checkout.AppPreferences;
import app.checkout.PaymentGateway;
import app.di.ServiceGraph;
import app.errors.AppError;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.PromoCodeReserveLineItem;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import java.util.Collections;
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
public class PaymentServiceTest {
    private BackendServer server;
    private ServiceGraph graph;
    private PaymentService payments;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start();
        graph = new ServiceGraph(RuntimeEnvironment.getApplication());
        AppPreferences.setPreferredStore(graph.context, "store-1");
        graph.signInSignUpService().signUp("Ann", "Lee", "ann@example.com", "secret123", "94712345678", "", false, false).blockingGet();
        payments = graph.paymentService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CheckoutRequest twoLattes(String paymentMethod) {
        CheckoutItem item = new CheckoutItem();
        item.setProductId("prod-latte");
        item.setVariantId("latte-regular");
        item.setQuantity(2);
        CheckoutRequest request = new CheckoutRequest();
        request.setPurchases(Collections.singletonList(item));
        request.setCollectionMethod(CollectionMethod.PICK_UP.name());
        request.setPaymentMethod(paymentMethod);
        return request;
    }

    @Test
    public void aCartIsQuotedAndTheOrderPlaced() {
        graph.checkoutService.getCartQuote(twoLattes("CASH_ON_COLLECT")).blockingGet();

        CheckoutResponse order = payments.checkout(twoLattes("CASH_ON_COLLECT")).blockingGet();

        assertEquals(7.0, order.getTotalAmount(), 0.001);
    }

    @Test
    public void aCardPaymentCompletesOnlyOnceThePaymentWentThrough() {
        CheckoutResponse order = payments.checkout(twoLattes("PAY_WITH_JALRIVIK_PGW")).blockingGet();
        payments.initJalrivikPgwPayment(order.getTransactionId(), order.getTotalAmount()).blockingGet();
        String completeUrl = AppConstants.SERVICE_URL_PRIMARY + String.format(
                "/business/store-1/purchases/%s/payments/jalrivik-pgw/complete", order.getTransactionId());
        payments.saveRetryPayment(PaymentGateway.JALRIVIK_PGW, order.getTransactionId(), completeUrl, "7.0");
        try {
            payments.completePayment(completeUrl).blockingGet();
            throw new AssertionError("an unpaid payment completed");
        } catch (AppError e) {
            assertEquals("PAY-E-1005", e.getErrorCode());
        }

        server.markPaid(order.getTransactionId());
        payments.completePayment(completeUrl).blockingGet();
        payments.deletePendingPayment(PaymentGateway.JALRIVIK_PGW, order.getTransactionId());

        assertTrue(AppPreferences.getRetryPayments(graph.context).isEmpty());
    }

    @Test
    public void aPlacedOrderIsCancelled() {
        CheckoutResponse order = payments.checkout(twoLattes("CASH_ON_COLLECT")).blockingGet();

        assertEquals("CANCELLED", payments.cancelPayment(order.getTransactionId()).blockingGet().getPurchaseStatus());
    }

    @Test
    public void aPromoCodeIsReservedAndCancelled() {
        CartItemVariant regular = new CartItemVariant();
        regular.setTypeSku("latte-regular");
        regular.setPrice(3.5);
        CartSingleItem latte = new CartSingleItem();
        latte.setProductId("prod-latte");
        latte.setVariant(regular);
        latte.setQuantity(2);
        CartHelper.addItem(graph.context, latte);
        PromoCodeReserveLineItem line = new PromoCodeReserveLineItem();
        String reservation = graph.checkoutService.reservePromoCode("WELCOME10", Collections.singletonList(line))
                .blockingGet().getTransactionId();
        assertEquals(reservation, AppPreferences.getPromoCodeItem(graph.context).getPromoReservationId());

        graph.checkoutService.getPromoCodeCallback(reservation).blockingGet();
    }
}

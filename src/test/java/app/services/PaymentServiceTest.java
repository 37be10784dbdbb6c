/*
 * Tests PaymentService, taken from a PaymentHelper that the payment component injects, against a
 * local BackendServer with a signed-up customer and store-1 preferred. Orders built by twoLattes
 * go through quote, checkout and cancellation, and through the card gateway's init and complete
 * calls; the server is told when a transaction is paid. Pending card payments kept for retry live
 * in AppPreferences, keyed by gateway and transaction, and are checked there. The promo test reads
 * its reservation from preferences and cancels it through the CheckoutService held by the payment
 * service.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.cart.PaymentHelper;
import app.checkout.AppConstants;
import app.checkout.AppPreferences;
import app.checkout.PaymentGateway;
import app.errors.AppError;
import app.service.CheckoutService;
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
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {
    private final Context context = Injected.app();
    private BackendServer server;
    private PaymentService payments;

    @Before
    public void setUp() throws Exception {
        server = Injected.startBackend();
        AppPreferences.setPreferredStore(context, "store-1");
        Injected.signUp("ann@example.com");
        PaymentHelper helper = new PaymentHelper();
        Injected.component().paymentFactory().create().injectPaymentHelper(helper);
        // The service comes from the helper's injected field, so it carries the component's
        // dependencies.
        payments = helper.paymentService;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one checkout line of two regular lattes for pickup. Each call builds a new request,
     * so the quote and the checkout are sent as separate objects.
     */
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
        payments.getCartQuote(twoLattes("CASH_ON_COLLECT")).blockingGet();

        CheckoutResponse order = payments.checkout(twoLattes("CASH_ON_COLLECT")).blockingGet();

        // Two lattes at 3.78 each (3.50 plus 8 % tax) give 2 × 3.78 = 7.56, within 0.001.
        assertEquals(7.56, order.getTotalAmount(), 0.001);
    }

    @Test
    public void aCardPaymentCompletesOnlyOnceThePaymentWentThrough() {
        CheckoutResponse order = payments.checkout(twoLattes("PAY_WITH_JALRIVIK_PGW")).blockingGet();
        payments.initJalrivikPgwPayment(order.getTransactionId(), order.getTotalAmount()).blockingGet();
        // The completion URL follows the server's path pattern. For a transaction trx-5 it ends in
        // /business/store-1/purchases/trx-5/payments/jalrivik-pgw/complete.
        String completeUrl = AppConstants.SERVICE_URL_PRIMARY + String.format(
                "/business/store-1/purchases/%s/payments/jalrivik-pgw/complete", order.getTransactionId());
        payments.saveRetryPayment(PaymentGateway.JALRIVIK_PGW, order.getTransactionId(), completeUrl, "7.0");
        try {
            // The server has not been told the payment went through, so completion fails with
            // PAY-E-1005.
            payments.completePayment(completeUrl).blockingGet();
            throw new AssertionError("an unpaid payment completed");
        } catch (AppError e) {
            assertEquals("PAY-E-1005", e.getErrorCode());
        }

        server.markPaid(order.getTransactionId());
        payments.completePayment(completeUrl).blockingGet();
        payments.deletePendingPayment(PaymentGateway.JALRIVIK_PGW, order.getTransactionId());

        // Once the payment is completed and its entry deleted, no retry entry is left.
        assertTrue(AppPreferences.getRetryPayments(context).isEmpty());
    }

    @Test
    public void aSecondOrdersPendingPaymentKeepsTheFirstOne() {
        payments.saveRetryPayment(PaymentGateway.JALRIVIK_PGW, "trx-1", "complete-1", "7.0");
        payments.saveRetryPayment(PaymentGateway.PAY_CORP, "trx-2", "complete-2", "7.0");
        // The PAY_CORP entry for trx-2 is saved twice. The count of 2 shows that a repeat of the
        // same gateway and transaction is not added again, and that another gateway's entry does
        // not replace the first.
        payments.saveRetryPayment(PaymentGateway.PAY_CORP, "trx-2", "complete-2", "7.0");

        assertEquals(2, AppPreferences.getRetryPayments(context).size());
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
        // A cart line of two regular lattes at 3.50 is added before reserving. The reserve call
        // itself gets one empty line item.
        CartHelper.addItem(context, latte);
        PromoCodeReserveLineItem line = new PromoCodeReserveLineItem();
        String reservation = payments.reservePromoCode("WELCOME10", Collections.singletonList(line))
                .blockingGet().getTransactionId();
        // The reservation's transaction id is kept in the stored promo item, and that same id is
        // what the cancel below uses.
        assertEquals(reservation, AppPreferences.getPromoCodeItem(context).getPromoReservationId());

        // PaymentService has no cancel; the CheckoutService the component gave it has.
        Injected.field(payments, CheckoutService.class).cancelPromoCode(reservation).blockingGet();
    }
}

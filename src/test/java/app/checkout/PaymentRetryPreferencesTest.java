/*
 * Runs AppPreferences' retry-payment list under Robolectric. It checks that added records keep
 * their insertion order, that removal matches the payment type key alone, and that clearing
 * empties the list.
 */
package app.checkout;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentRetryPreferencesTest {

    /**
     * Builds a record whose type is the key, whose url is req- plus the trxId, and whose detail
     * carries the trxId. The url tells the records apart.
     */
    private static PaymentRetryItem retry(String key, String trxId) {
        PaymentDetail detail = new PaymentDetail();
        detail.setTrxId(trxId);
        return PaymentRetryItem.builder().paymentType(key).url("req-" + trxId).paymentRetryAdditionalDetails(detail).build();
    }

    @Test
    public void retryRecordsAreAddedListedAndRemovedByKey() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.addRetryPayment(context, retry("IPG1042", "1042"));
        AppPreferences.addRetryPayment(context, retry("NMI7", "7"));

        List<PaymentRetryItem> stored = AppPreferences.getRetryPayments(context);
        assertEquals(2, stored.size());
        // Index 1 is the second record added, so the list keeps insertion order.
        assertEquals("req-7", stored.get(1).getUrl());

        // Same key with the different trxId other still removes the IPG1042 record, so removal
        // matches the payment type only.
        AppPreferences.removeRetryPayment(context, retry("IPG1042", "other"));
        List<PaymentRetryItem> left = AppPreferences.getRetryPayments(context);
        assertEquals(1, left.size());
        assertEquals("NMI7", left.get(0).getPaymentType());

        AppPreferences.clearRetryPayments(context);
        assertEquals(0, AppPreferences.getRetryPayments(context).size());
    }
}

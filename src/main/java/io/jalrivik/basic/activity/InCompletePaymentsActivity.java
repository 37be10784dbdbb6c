/*
 * Lists the stored payment retry records and lets the user retry or discard each one. gatewayOf
 * and transactionOf parse both the gateway and the transaction id out of a single key string, the
 * record's payment type. retry turns them into a gateway task and passes along the progress area
 * and status text so the task can report on this screen. Discard hands the same transaction id and
 * gateway to the retry dialog.
 */
package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.checkout.AppPreferences;
import app.checkout.PaymentDetail;
import app.checkout.PaymentGateway;
import app.checkout.PaymentRetryDialog;
import app.checkout.PaymentRetryItem;
import app.checkout.RetryType;

import app.payment.AprivaPaymentCompleteTask;
import app.payment.CasPaymentCompleteTask;
import app.payment.IpgPaymentTask;
import app.payment.NmiPaymentTask;
import app.payment.PayCorpPaymentTask;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * The card payments whose completion never got an answer, kept for a retry. Retrying one drops its
 * record and completes it again through its gateway's task, which keeps a new record if there is
 * still no answer; discarding one confirms the failed payment and drops its record.
 */
public class InCompletePaymentsActivity extends BaseActivity {
    /**
     * Handed to whichever gateway task retry starts; this screen only looks it up.
     */
    private LinearLayout progressArea;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomplete_payments);
        setTitle(R.string.incomplete_payments_title);
        progressArea = findViewById(R.id.progressCircleArea);
        statusText = findViewById(R.id.checkoutProcessingText);

        // Read once in onCreate, and the adapter keeps the list as loaded, so rows do not refresh
        // on their own after a retry or discard.
        List<PaymentRetryItem> retryItems = AppPreferences.getRetryPayments(this);
        ListView list = findViewById(R.id.incompletePaymentsList);
        // Shown in place of the list when the adapter has no rows.
        list.setEmptyView(findViewById(R.id.incompletePaymentsEmpty));
        list.setAdapter(new ArrayAdapter<PaymentRetryItem>(this, R.layout.incomplete_payment_item, R.id.incompletePaymentOrder, retryItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter reuses convertView or inflates incomplete_payment_item, and
                // fills incompletePaymentOrder with the item's toString, which the next lines
                // overwrite.
                View view = super.getView(position, convertView, parent);
                PaymentRetryItem item = getItem(position);
                // detail may be null, and then the amount cell is left empty, as it is when the
                // detail has no amount.
                PaymentDetail detail = item.getPaymentRetryAdditionalDetails();
                ((TextView) view.findViewById(R.id.incompletePaymentOrder)).setText(
                        getString(R.string.incomplete_payments_order, transactionOf(item)));
                ((TextView) view.findViewById(R.id.incompletePaymentAmount)).setText(detail != null && detail.getAmount() != null
                        ? AppPreferences.formatCurrency(getContext(), AppPreferences.formatAmount(detail.getAmount())) : "");
                // Listeners are set on every bind because rows are recycled, so a reused row must
                // act on the item now at this position.
                view.findViewById(R.id.incompletePaymentRetryBtn).setOnClickListener(v -> retry(item));
                view.findViewById(R.id.incompletePaymentDiscardBtn).setOnClickListener(v ->
                        new PaymentRetryDialog().showPaymentRetryDialog(InCompletePaymentsActivity.this, transactionOf(item), gatewayOf(item)));
                return view;
            }
        });
    }

    /**
     * The record's key is the gateway name followed by the transaction id.
     */
    private static PaymentGateway gatewayOf(PaymentRetryItem item) {
        // Declaration order decides: the first gateway whose name begins the key wins, and a key
        // that matches none falls back to PAY_CORP. For example "CAS8812" gives CAS.
        for (PaymentGateway gateway : PaymentGateway.values()) {
            if (item.getPaymentType().startsWith(gateway.name())) {
                return gateway;
            }
        }
        return PaymentGateway.PAY_CORP;
    }

    private static String transactionOf(PaymentRetryItem item) {
        // Drops as many leading characters as the gateway's name has, so "CAS8812" gives "8812".
        return item.getPaymentType().substring(gatewayOf(item).name().length());
    }

    /**
     * Records the payment screens keep hold the completion URL as their transaction channel; the
     * gateway tasks' records hold it as the url.
     */
    private void retry(PaymentRetryItem item) {
        PaymentGateway gateway = gatewayOf(item);
        String trxId = transactionOf(item);
        PaymentDetail detail = item.getPaymentRetryAdditionalDetails();
        // amount stays null when the record has no detail, and is passed to the task as is.
        String amount = detail != null ? detail.getAmount() : null;
        String url = detail != null && detail.getTransactionChannel() != null ? detail.getTransactionChannel() : item.getUrl();
        // The dialog's retryPayment runs with the same id and gateway before the gateway task is
        // created.
        new PaymentRetryDialog().retryPayment(this, trxId, gateway);

        // PAY_CORP and any gateway not named here go to the default branch. APRIVA and NMI take
        // the PayCorp retry mode, and CAS and IPG take RetryType, each set to USER_RETRY.
        switch (gateway) {
            case APRIVA:
                new AprivaPaymentCompleteTask(this, trxId, amount, progressArea, url, statusText,
                        PayCorpPaymentTask.PayCorpRetryMode.USER_RETRY).execute("");
                break;
            case CAS:
                new CasPaymentCompleteTask(amount, trxId, url, this, progressArea, statusText, RetryType.USER_RETRY).execute("");
                break;
            case IPG:
                new IpgPaymentTask(amount, trxId, url, this, progressArea, statusText, RetryType.USER_RETRY).execute("");
                break;
            case NMI:
                new NmiPaymentTask(this, url, trxId, amount, progressArea, statusText,
                        PayCorpPaymentTask.PayCorpRetryMode.USER_RETRY).execute("");
                break;
            default:
                new PayCorpPaymentTask(this, url, trxId, amount, progressArea, statusText,
                        PayCorpPaymentTask.PayCorpRetryMode.USER_RETRY).execute("");
        }
    }
}

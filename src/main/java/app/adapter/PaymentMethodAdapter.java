/*
 * Shows each payment provider by its header. A tap maps the provider's id to a payment method,
 * stores it on the checkout screen and closes the dialog. If a checkout response is already
 * present, the matching gateway's payment starts for that order. Otherwise the order is placed as
 * pay-now, or the tip dialog comes first when tipping is set to follow payment method selection.
 * Which branch runs depends on state held by CheckoutActivity2.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.config.TipPromptDisplay;
import app.errors.ErrorFactory;
import app.fragment.OrderSummaryFragment;

import checkout.CheckoutActivity2;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.PaymentMethod;
import io.jalrivik.basic.rest.domain.PaymentSelectionMethod;
import io.jalrivik.basic.util.helper.tip.TipHelper;

/**
 * The card payment rows of the checkout's payment dialog, one per payment provider. Choosing a row
 * records the provider's payment method and places the order to pay now, after the tip dialog when
 * the store asks for the tip at this point. An order already placed is paid with the chosen gateway
 * instead of being placed again.
 */
public class PaymentMethodAdapter extends ArrayAdapter<PaymentSelectionMethod> {
    private final CheckoutActivity2 checkoutActivity;
    private final AlertDialog dialog;
    private final TipPromptDisplay tipPromptDisplay;
    private final Activity activity;
    private final OrderSummaryFragment orderSummary;

    public PaymentMethodAdapter(Context context, CheckoutActivity2 checkoutActivity, List<PaymentSelectionMethod> paymentMethods,
                                AlertDialog dialog, TipPromptDisplay tipPromptDisplay, Activity activity,
                                OrderSummaryFragment orderSummary) {
        super(context, 0, paymentMethods);
        this.checkoutActivity = checkoutActivity;
        this.dialog = dialog;
        this.tipPromptDisplay = tipPromptDisplay;
        this.activity = activity;
        this.orderSummary = orderSummary;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view handed back is reused, and the item layout is inflated only when none is
        // given.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.payment_method_item_with_text_config, parent, false);
        PaymentSelectionMethod method = getItem(position);
        ((TextView) view.findViewById(R.id.paymentMethodText)).setText(method.getHeader());
        // The listener is replaced on every bind, so a reused row always acts on its current
        // method.
        view.setOnClickListener(v -> choose(method));
        return view;
    }

    private void choose(PaymentSelectionMethod method) {
        String paymentMethod = checkoutActivity.mapPaymentProviderToMethod(method.getId());
        // The method is stored before branching, so it is set whichever path follows.
        checkoutActivity.setPaymentMethod(paymentMethod);
        dialog.dismiss();

        if (checkoutActivity.getCheckoutResponse() != null) {
            payPlacedOrder(paymentMethod);
        } else if (tipPromptDisplay == TipPromptDisplay.AFTER_PAYMENT_METHOD_SELECTION) {
            new TipHelper(activity, getContext(), null, orderSummary, null, null, null,
                    TipHelper.autoApplyIndex(getContext()), checkoutActivity).showTipDialog();
        } else {
            // Otherwise the order is placed at once as pay-now.
            checkoutActivity.placeOrder(PaymentMethod.PAY_NOW.name());
        }
    }

    private void payPlacedOrder(String paymentMethod) {
        // The method is compared with each known gateway's enum string. A method that matches none
        // is reported as an unsupported payment error, and no payment starts.
        if (paymentMethod.equals(PaymentMethod.PAY_WITH_APRIVA.toString())) {
            checkoutActivity.initAprivaPayment();
        } else if (paymentMethod.equals(PaymentMethod.PAY_WITH_WORLD_PAY.toString())) {
            checkoutActivity.initCreditCallPayment();
        } else if (paymentMethod.equals(PaymentMethod.PAY_WITH_PAY_CORP.toString())) {
            checkoutActivity.initPayCorpPayment();
        } else if (paymentMethod.equals(PaymentMethod.PAY_WITH_JALRIVIK_PGW.toString())) {
            checkoutActivity.initJalrivikPgwPayment();
        } else {
            checkoutActivity.onCheckoutError(ErrorFactory.unsupportedPaymentError(getContext()));
        }
    }
}

/*
 * Builds and runs the tip dialog. The constructor fixes the percentages and base amount once;
 * showTipDialog adds one radio button per percentage plus a No tip button, and its confirm button
 * turns the choice, or a typed amount, into a money tip. applyTip pushes that tip into the order
 * summary and, when a checkout screen was given, places the order with the payment method chosen
 * through setCashOnCollect.
 */
package io.jalrivik.basic.util.helper.tip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.annimon.stream.Optional;

import java.text.DecimalFormat;
import java.util.List;

import app.checkout.AppPreferences;
import app.fragment.OrderSummaryFragment;

import checkout.CheckoutActivity2;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.PaymentMethod;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;

/**
 * The tip dialog: the store's suggested percentages of the subtotal, no tip, or an amount of the
 * customer's own. The chosen tip goes to the order summary; when a checkout screen is given, the
 * order is placed right after (cash on collect or pay now).
 */
public class TipHelper {
    private final Activity activity;
    private final Context context;
    private final List<Double> tipPercentages;
    private final OrderSummaryFragment orderSummary;
    private final double baseAmount;
    private final int defaultSelectedTipIndex;
    private final CheckoutActivity2 checkoutActivity;
    /**
     * Not final: set through setCashOnCollect after construction and read only when the tip is
     * confirmed; false, meaning PAY_NOW, unless set.
     */
    private boolean cashOnCollect;

    /**
     * The percentages come from the store front; a null base amount is the last priced subtotal or
     * else the cart total.
     */
    public TipHelper(Activity activity, Context context, List<Double> tipPercentages, OrderSummaryFragment orderSummary,
                     Double baseAmount, TextView tipAmountView, String title, int defaultSelectedTipIndex,
                     CheckoutActivity2 checkoutActivity) {
        this.activity = activity;
        this.context = context;
        this.tipPercentages = BusinessHelper.StoreFrontConfigs.getSuggestedTipPercentages(context);
        this.orderSummary = orderSummary;
        if (baseAmount == null && orderSummary != null) {
            baseAmount = orderSummary.getSubTotal();
        }
        // Fixed here, so the dialog's amounts do not follow cart changes made after construction.
        this.baseAmount = baseAmount != null ? baseAmount : CartHelper.getTotal(context);
        this.defaultSelectedTipIndex = defaultSelectedTipIndex;
        this.checkoutActivity = checkoutActivity;
    }

    /**
     * The position of the store's auto-apply percentage among the suggested ones, or 0.
     */
    public static int autoApplyIndex(Context context) {
        List<Double> tipPercentages = BusinessHelper.StoreFrontConfigs.getSuggestedTipPercentages(context);
        Optional<Integer> autoApply = BusinessHelper.StoreFrontConfigs.getAutoApplyTipPercentages(context);
        // The Integer is widened to double so 15 matches 15.0 in the list, and the contains check
        // avoids indexOf's -1. With [10.0, 15.0, 20.0] and 15 this returns 1; a value not in the
        // list gives 0, the first option.
        if (autoApply.isPresent() && tipPercentages.contains(autoApply.get().doubleValue())) {
            return tipPercentages.indexOf(autoApply.get().doubleValue());
        }
        return 0;
    }

    public void setCashOnCollect(boolean cashOnCollect) {
        this.cashOnCollect = cashOnCollect;
    }

    public void showTipDialog() {
        View view = activity.getLayoutInflater().inflate(R.layout.tip_selection_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(R.string.tip_dialog_title);
        RadioGroup options = view.findViewById(R.id.tipOptions);
        EditText customTip = view.findViewById(R.id.customTipInput);

        for (int i = 0; i < tipPercentages.size(); i++) {
            RadioButton option = new RadioButton(activity);
            // Ids are position + 1, so the confirm handler subtracts 1 to get the position back,
            // and -1 (nothing checked) never maps to a percentage.
            option.setId(i + 1);
            // The 0.## pattern drops trailing zeros: 15.0 shows as 15, 12.5 as 12.5.
            option.setText(context.getString(R.string.tip_dialog_percentage_option,
                    new DecimalFormat("0.##").format(tipPercentages.get(i)), price(tipFor(i))));
            options.addView(option);
        }
        RadioButton noTip = new RadioButton(activity);
        // Its id, size + 1, maps back to position size, outside the percentage range, so choosing
        // it gives a tip of 0.
        noTip.setId(tipPercentages.size() + 1);
        noTip.setText(R.string.tip_dialog_no_tip);
        options.addView(noTip);
        // A default index beyond the list, or an empty list, preselects No tip.
        options.check(defaultSelectedTipIndex < tipPercentages.size() ? defaultSelectedTipIndex + 1 : noTip.getId());

        view.findViewById(R.id.dialogCloseBtn).setOnClickListener(v -> dialog.dismiss());
        ((Button) view.findViewById(R.id.tipConfirmBtn)).setOnClickListener(v -> {
            double tip;
            String custom = customTip.getText().toString().trim();
            // A typed amount wins over the radio choice and is taken as money, not a percentage.
            if (!custom.isEmpty()) {
                try {
                    tip = Double.parseDouble(custom);
                } catch (NumberFormatException e) {
                    // An unparsable amount shows the error and returns early, leaving the dialog
                    // open.
                    customTip.setError(context.getString(R.string.tip_dialog_invalid_amount));
                    return;
                }
            } else {
                int position = options.getCheckedRadioButtonId() - 1;
                tip = position >= 0 && position < tipPercentages.size() ? tipFor(position) : 0;
            }
            // Dismissed before applyTip, which may go on to place the order.
            dialog.dismiss();
            applyTip(tip);
        });
        dialog.show();
    }

    private double tipFor(int position) {
        // Base times percentage is the tip in hundredths; rounding then dividing by 100 keeps two
        // decimals. Base 23.40 at 15% gives 351.0, so 3.51.
        return Math.round(baseAmount * tipPercentages.get(position)) / 100.0;
    }

    private String price(double amount) {
        return AppPreferences.formatCurrency(context, AppPreferences.formatAmount(String.valueOf(amount)));
    }

    private void applyTip(double tip) {
        if (orderSummary != null) {
            orderSummary.setTipAmount(tip);
        }
        if (checkoutActivity != null) {
            // The payment method is passed by enum name, CASH_ON_COLLECT or PAY_NOW.
            checkoutActivity.placeOrder(cashOnCollect ? PaymentMethod.CASH_ON_COLLECT.name() : PaymentMethod.PAY_NOW.name());
        }
    }
}

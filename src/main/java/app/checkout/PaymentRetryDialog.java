/*
 * Keeps a pending payment in the app preferences for a later retry and removes it again.
 * savePaymentRetry stores a record keyed by the gateway name joined directly to the checkout URL,
 * and retryPayment removes records with that same key. showPaymentRetryDialog shows a failure
 * message whose button runs retryPayment and then finishes the activity. restartMainActivity
 * replaces the current screen with the main one.
 */
package app.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.applova.standalone.business.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.util.helper.CommonHelper;

import java.util.List;

public class PaymentRetryDialog {
    public void showPaymentRetryDialog(Activity activity, String checkOutUrl, PaymentGateway paymentGateway) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        Button okButton = (Button) dialogView.findViewById(R.id.payCorpRetryButton);
        TextView errorMessage = (TextView) dialogView.findViewById(R.id.errorMessage);
        errorMessage.setText(activity.getString(R.string.checkout_payment_apriva_payment_failed_message));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Removes the stored retry record for this gateway and URL; no payment request is
                // sent from here.
                retryPayment(activity, checkOutUrl, paymentGateway);
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Removes every stored item whose paymentType equals the gateway name followed by the URL with
     * no separator: for example, PAY_CORP with "/pay" gives "PAY_CORP/pay".
     */
    public void retryPayment(Activity activity, String checkOutUrl, PaymentGateway paymentGateway) {
        List<PaymentRetryItem> paymentRetryItems = AppPreferences.getRetryPayments(activity);

        for (PaymentRetryItem paymentRetryItem : paymentRetryItems) {
            String paymentType = paymentRetryItem.getPaymentType();
            if (paymentType.equals(paymentGateway.name() + checkOutUrl)) {
                AppPreferences.removeRetryPayment(activity, paymentRetryItem);
            }
        }
    }

    /**
     * The response is stored twice: once as the record's url, and once inside the PaymentDetail
     * along with the request data, the checkout URL and the current time.
     */
    public void savePaymentRetry(Activity activity, PaymentGateway paymentGateway, String checkOutUrl, String requestData, String response) {
        PaymentRetryItem paymentRetryItem = new PaymentRetryItem();
        paymentRetryItem.setPaymentType(paymentGateway.name() + checkOutUrl);
        paymentRetryItem.setUrl(response);
        PaymentDetail paymentDetail = new PaymentDetail();
        paymentDetail.setRequestData(requestData);
        paymentDetail.setCheckOutUrl(checkOutUrl);
        paymentDetail.setCreatedTime(CommonHelper.getCurrentTime());
        paymentDetail.setResponse(response);
        paymentRetryItem.setPaymentRetryAdditionalDetails(paymentDetail);
        // The clear runs before the add, so the item added next is not removed with the earlier
        // ones.
        AppPreferences.clearRetryPayments(activity);
        AppPreferences.addRetryPayment(activity, paymentRetryItem);
    }

    public void restartMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // Finishing first keeps the current screen off the back stack beneath the main screen.
        activity.finish();
        activity.startActivity(intent);
    }
}

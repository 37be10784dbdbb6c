/*
 * Binds each order in the purchase history to a row with its id, status, item count, total and
 * first item image. It bolds the order whose transaction id matches the one given. Tapping a row
 * starts OrderDeliveryTrackingTask with the order's tracking details. Rows are recycled, so each
 * bind resets every view it sets.
 */
package app.purchases;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.checkout.AppPreferences;
import app.checkout.ImageLoader;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.DeliveryGatewayInfo;
import io.jalrivik.basic.rest.domain.PurchaseHistory;

import task.OrderDeliveryTrackingTask;

/**
 * The user's orders, newest first as the server sends them. A tap opens the order's status and
 * delivery tracking; the order with the given transaction id (the one just placed) is marked.
 */
public class PurchasesAdapter extends ArrayAdapter<PurchaseHistory> {

    private final Activity activity;
    private final String orderTrxId;

    public PurchasesAdapter(Activity activity, List<PurchaseHistory> purchases, String orderTrxId) {
        // The resource id is 0 because getView inflates its own row layout and never uses the base
        // one.
        super(activity, 0, purchases);
        this.activity = activity;
        this.orderTrxId = orderTrxId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.purchase_history_item, parent, false);
        }
        final PurchaseHistory purchase = getItem(position);
        TextView orderId = view.findViewById(R.id.purchaseOrderId);
        TextView status = view.findViewById(R.id.purchaseStatus);
        TextView itemCount = view.findViewById(R.id.purchaseItemCount);
        TextView total = view.findViewById(R.id.purchaseTotal);
        ImageView image = view.findViewById(R.id.purchaseImage);

        orderId.setText(String.format(activity.getString(R.string.purchase_history_order_id), purchase.getTransactionId()));
        // Because the typeface is set on every bind, a recycled row loses the bold. A null
        // transaction id is never bold, even if orderTrxId is null.
        orderId.setTypeface(null, purchase.getTransactionId() != null && purchase.getTransactionId().equals(orderTrxId)
                ? Typeface.BOLD : Typeface.NORMAL);
        status.setText(purchase.getPurchaseStatus());
        // Missing entries count as 0. For 3 entries, the plural string is chosen by 3 and
        // formatted with 3.
        int entries = purchase.getPurchaseEntries() != null ? purchase.getPurchaseEntries().size() : 0;
        itemCount.setText(activity.getResources().getQuantityString(R.plurals.purchase_history_item_count, entries, entries));
        total.setText(AppPreferences.formatCurrency(activity, AppPreferences.formatAmount(String.valueOf(purchase.getTotalAmount()))));

        // The placeholder is set first so a recycled row never shows the last order's image, and
        // it stays when there are no entries.
        image.setImageResource(R.drawable.default_image);
        if (entries > 0) {
            ImageLoader.loadImage(activity, purchase.getPurchaseEntries().get(0).getImage(), image);
        }

        // Set again on each bind so the click uses this row's order and not the one the view last
        // showed.
        view.setOnClickListener(v -> openTracking(purchase));
        return view;
    }

    private void openTracking(PurchaseHistory purchase) {
        // If there is no delivery info or gateway info, null is passed for both the estimated time
        // and the tracking URL.
        DeliveryGatewayInfo gatewayInfo = purchase.getDeliveryInfo() != null
                ? purchase.getDeliveryInfo().getDeliveryGatewayInfo() : null;
        new OrderDeliveryTrackingTask(purchase.getTransactionId(),
                gatewayInfo != null ? gatewayInfo.getDeliveryEstimatedTime() : null,
                gatewayInfo != null ? gatewayInfo.getTrackingUrl() : null,
                String.valueOf(purchase.getTotalAmount()), activity).execute("");
    }
}

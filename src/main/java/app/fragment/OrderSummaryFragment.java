/*
 * Shows and reprices the order summary. onCreateView lists the cart lines, wires the promo, tip
 * and rewards controls and asks the backend for a cart quote; refreshSummary sends that request
 * again whenever the promo, tip or rewards change. Each request is built from the cart, the
 * collection and pickup methods, the tip, the delivery info set through setDeliveryInfo and the
 * reserved rewards, and the host activity adds the promo code. The saved promo and reserved
 * rewards are read from AppPreferences. All calls go through the host CheckoutActivity2's
 * paymentService and are disposed with the view.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import app.adapter.RewardsList;
import app.adapter.RewardsRule;
import app.checkout.AppPreferences;
import app.config.TipPromptDisplay;
import app.databinding.CheckoutBinding;
import app.errors.AppError;
import app.services.PaymentService;

import checkout.CheckoutActivity2;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.CheckoutBundledItem;
import io.jalrivik.basic.rest.domain.DeliveryGatewayInfo;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.request.DeliveryInfoRequest;
import io.jalrivik.basic.rest.response.CartQuoteResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartBundledItem;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import io.jalrivik.basic.util.helper.dao.PromoCodeSaveItem;
import io.jalrivik.basic.util.helper.tip.TipHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The second checkout page: the cart priced by the backend (check bill) with the promo code, the
 * tip, reserved rewards and the delivery charge. The checkout screen reads the promo code, tip and
 * delivery details from here when it places the order, also when the page is never shown.
 */
public class OrderSummaryFragment extends Fragment {

    /**
     * Set in onCreateView and nulled in onDestroyView. refreshSummary and getPromoCode check it;
     * other view code runs only from view callbacks.
     */
    private CheckoutBinding binding;
    private String pickupMethod;
    private String collectionMethod;
    /**
     * 0 means no tip; it changes only through setTipAmount.
     */
    private double tipAmount;
    /**
     * Last successful quote; it is kept when a later request fails.
     */
    private CartQuoteResponse quote;
    /**
     * Null until setDeliveryInfo is called; it is sent as is with each quote request.
     */
    private DeliveryInfoRequest deliveryInfo;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Both values go into the arguments that onCreate reads back.
     */
    public static OrderSummaryFragment newInstance(String pickupMethod, String collectionMethod) {
        OrderSummaryFragment fragment = new OrderSummaryFragment();
        Bundle args = new Bundle();
        args.putString("ORDER_PICKUP_METHOD_INTENT", pickupMethod);
        args.putString("ORDER_COLLECTION_METHOD_INTENT", collectionMethod);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that newInstance sets.
        pickupMethod = getArguments().getString("ORDER_PICKUP_METHOD_INTENT");
        collectionMethod = getArguments().getString("ORDER_COLLECTION_METHOD_INTENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.checkout, container, false);

        binding.orderItemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The item list is built once here and does not follow cart changes while the page is
        // shown.
        binding.orderItemsRecyclerView.setAdapter(new SummaryLineAdapter(summaryLines()));

        // Retry sends the same kind of request with the current state.
        binding.checkoutBillRetryButton.setOnClickListener(v -> refreshSummary());
        binding.addTipAmountButton.setOnClickListener(v -> showTipDialog());
        binding.changeTipAmountButton.setOnClickListener(v -> showTipDialog());
        // The tip block is hidden unless isTipOffered, but its buttons are wired either way.
        binding.tipSelectionView.setVisibility(isTipOffered() ? View.VISIBLE : View.GONE);
        // Changing rewards drops all reserved rewards and reprices without them.
        binding.changeRewardsButton.setOnClickListener(v -> {
            AppPreferences.clearReservedRewards(getContext());
            refreshSummary();
        });

        binding.promoCodeTemplate.promoCodeApplyText.setOnClickListener(v -> applyPromoCode());
        binding.promoCodeTemplate.promoCodeRemoveText.setOnClickListener(v -> removePromoCode());
        PromoCodeSaveItem savedPromo = AppPreferences.getPromoCodeItem(getContext());
        // A saved promo shows as applied with its code. Otherwise an announcement code only fills
        // the input and waits for Apply.
        showPromoApplied(savedPromo != null);
        if (savedPromo != null) {
            binding.promoCodeTemplate.promoCodeInput.setText(savedPromo.getPromoCode());
        } else if (AppPreferences.getAnnouncementPromoCode(getContext()) != null) {
            binding.promoCodeTemplate.promoCodeInput.setText(AppPreferences.getAnnouncementPromoCode(getContext()));
        }

        // The first price request for this view.
        refreshSummary();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops pending quote and promo callbacks, so none reaches the nulled binding.
        disposables.clear();
        binding = null;
    }

    /**
     * Prices the cart again; nothing happens while the page has no view.
     */
    public void refreshSummary() {
        if (binding == null) {
            return;
        }
        // Shows the loading area with its spinner and hides retry. showQuote hides the whole area;
        // showQuoteError swaps the spinner for retry.
        binding.loadingRetryView.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.checkoutBillRetryButton.setVisibility(View.GONE);
        binding.checkoutLoadingText.setText(R.string.checkout_screen_checkout_waiting);
        // The request is built on the main thread, since it reads views and preferences, and then
        // sent on the io thread.
        disposables.add(paymentService().getCartQuote(buildQuoteRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQuote, this::showQuoteError));
    }

    private PaymentService paymentService() {
        return ((CheckoutActivity2) requireActivity()).paymentService;
    }

    /**
     * Also updates the rewards row, because it reads the reserved rewards anyway.
     */
    private CheckoutRequest buildQuoteRequest() {
        CheckoutRequest request = new CheckoutRequest();
        request.setPurchases(CartHelper.getUpdatedCheckoutItems(getContext()));
        request.setBundledPurchases(Stream.of(CartHelper.getBundledItems(getContext()))
                .map(CheckoutBundledItem::from)
                .toList());
        request.setCollectionMethod(collectionMethod);
        request.setPickupMethodSubtype(pickupMethod);
        // Cast to float for the request; for example, 2.5 stays 2.5.
        request.setTipAmount((float) tipAmount);
        request.setDeliveryInfo(deliveryInfo);
        ((CheckoutActivity2) requireActivity()).applyPromoCode(request);
        List<RewardsRule> rewards = reservedRewards();
        binding.rewardsSelectionView.setVisibility(rewards.isEmpty() ? View.GONE : View.VISIBLE);
        // The count shows even when the row is hidden for zero rewards.
        binding.rewardsDetails.setText(getString(R.string.checkout_summary_rewards_count, rewards.size()));
        // Redeemable rewards are set only when some are reserved.
        if (!rewards.isEmpty()) {
            request.setRedeemableRewards(Stream.of(rewards).map(CheckoutActivity2::toRedeemableReward).toList());
        }
        return request;
    }

    private List<RewardsRule> reservedRewards() {
        RewardsList rewardsList = AppPreferences.getReservedRewardsList(getContext());
        // A missing list or missing rewards give an empty list, which hides the rewards row.
        return rewardsList != null && rewardsList.getRewards() != null ? rewardsList.getRewards() : new ArrayList<>();
    }

    private void showQuote(CartQuoteResponse response) {
        // Stored so getSubTotal and the tip dialog can use the subtotal.
        quote = response;
        binding.loadingRetryView.setVisibility(View.GONE);
        binding.orderSubTotal.setText(getString(R.string.checkout_summary_sub_total, price(response.getSubTotal())));
        // Each charge row shows only when its amount is above 0; its text is set either way.
        binding.deliveryChargeArea.setVisibility(response.getDeliveryCharge() > 0 ? View.VISIBLE : View.GONE);
        binding.deliveryChargeAmount.setText(price(response.getDeliveryCharge()));
        binding.taxArea.setVisibility(response.getTax() > 0 ? View.VISIBLE : View.GONE);
        binding.taxAmount.setText(price(response.getTax()));
        binding.discountView.setVisibility(response.getDiscount() > 0 ? View.VISIBLE : View.GONE);
        // The discount shows as a minus sign before the formatted amount; for example, 2 shows as
        // - and the formatted 2.
        binding.discountAmount.setText("-" + price(response.getDiscount()));
        binding.tipAmountTxt.setText(price(tipAmount));
        // With a tip only the change button shows; without one only the add button.
        binding.addTipAmountButton.setVisibility(tipAmount > 0 ? View.GONE : View.VISIBLE);
        binding.changeTipAmountButton.setVisibility(tipAmount > 0 ? View.VISIBLE : View.GONE);
        binding.grandTotalAmount.setText(getString(R.string.checkout_summary_total, price(response.getTotalAmount())));
        DeliveryGatewayInfo gatewayInfo = getDeliveryGatewayInfo();
        // This row is only made visible here and is never hidden again.
        if (gatewayInfo != null && gatewayInfo.getDeliveryEstimatedTime() != null) {
            binding.deliveryExpectedTimeArea.setVisibility(View.VISIBLE);
            binding.deliveryExpectedTimeTxt.setText(gatewayInfo.getDeliveryEstimatedTime());
        }
    }

    /**
     * The loading area stays visible to hold the message and the retry button.
     */
    private void showQuoteError(Throwable error) {
        binding.progressBar.setVisibility(View.GONE);
        binding.checkoutBillRetryButton.setVisibility(View.VISIBLE);
        binding.checkoutLoadingText.setText(AppError.from(error, getContext()).getDisplayMessage());
    }

    /**
     * For example, 12.5 becomes the string "12.5" and then goes through the app's amount and
     * currency formatting.
     */
    private String price(double amount) {
        return AppPreferences.formatCurrency(getContext(), AppPreferences.formatAmount(String.valueOf(amount)));
    }

    private void applyPromoCode() {
        // Read from the input, trimmed; null only while there is no view.
        String promoCode = getPromoCode();
        if (promoCode == null || promoCode.isEmpty()) {
            showPromoError(getString(R.string.checkout_promo_code_empty));
            return;
        }
        // Reserves with an empty list as the second argument. Success marks the code applied and
        // reprices, and the host then adds the promo to the request.
        disposables.add(paymentService().reservePromoCode(promoCode, new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    showPromoApplied(true);
                    refreshSummary();
                }, error -> showPromoError(AppError.from(error, getContext()).getDisplayMessage())));
    }

    /**
     * The backend's reservation is cancelled first; the code goes whatever it answers (an expired
     * reservation is gone already).
     */
    private void removePromoCode() {
        // For example, with a saved code: it is cleared and the cancel call runs. Either answer
        // calls this method again, which finds nothing saved and resets the input, the buttons and
        // the price.
        PromoCodeSaveItem saved = AppPreferences.getPromoCodeItem(getContext());
        AppPreferences.clearPromoCodeItem(getContext());
        if (saved != null) {
            disposables.add(paymentService().cancelPromoCode(saved.getPromoReservationId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> removePromoCode(), error -> removePromoCode()));
            return;
        }
        // Reached directly when nothing was saved, or on the second pass after the cancel call.
        binding.promoCodeTemplate.promoCodeInput.setText("");
        showPromoApplied(false);
        refreshSummary();
    }

    private void showPromoApplied(boolean applied) {
        binding.promoCodeTemplate.promoCodeErrorText.setVisibility(View.GONE);
        // While applied, the input is locked and only Remove can change the code.
        binding.promoCodeTemplate.promoCodeInput.setEnabled(!applied);
        binding.promoCodeTemplate.promoCodeApplyText.setVisibility(applied ? View.GONE : View.VISIBLE);
        binding.promoCodeTemplate.promoCodeRemoveText.setVisibility(applied ? View.VISIBLE : View.GONE);
    }

    private void showPromoError(String message) {
        binding.promoCodeTemplate.promoCodeErrorText.setText(message);
        binding.promoCodeTemplate.promoCodeErrorText.setVisibility(View.VISIBLE);
    }

    /**
     * Offered here when the store suggests tip percentages and does not ask after the payment
     * method instead.
     */
    private boolean isTipOffered() {
        // For example, configured percentages with any prompt display other than
        // AFTER_PAYMENT_METHOD_SELECTION offer the tip here; with no percentages it is never
        // offered here.
        return !BusinessHelper.StoreFrontConfigs.getSuggestedTipPercentages(getContext()).isEmpty()
                && BusinessHelper.getTipSelectionPromptDisplay(getContext()) != TipPromptDisplay.AFTER_PAYMENT_METHOD_SELECTION;
    }

    private void showTipDialog() {
        // Passes this fragment and the subtotal, which is null before the first quote.
        new TipHelper(requireActivity(), getContext(), null, this, quote != null ? quote.getSubTotal() : null,
                null, null, TipHelper.autoApplyIndex(getContext()), null).showTipDialog();
    }

    private List<String[]> summaryLines() {
        List<String[]> lines = new ArrayList<>();
        for (CartSingleItem item : CartHelper.getItems(getContext())) {
            // A missing variant leaves the detail line empty and hidden.
            String variant = item.getVariant() != null ? item.getVariant().getTypeName() : null;
            // For example, quantity 2 of Latte gives the title 2 x Latte.
            lines.add(new String[]{item.getQuantity() + " x " + item.getProductName(), variant});
        }
        for (CartBundledItem item : CartHelper.getBundledItems(getContext())) {
            // Bundles follow the single items and never have a detail line.
            lines.add(new String[]{item.getQuantity() + " x " + item.getBundleName(), null});
        }
        return lines;
    }

    /**
     * The entered code, or null while the page has no view.
     */
    public String getPromoCode() {
        return binding != null ? binding.promoCodeTemplate.promoCodeInput.getText().toString().trim() : null;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    /**
     * Repricing follows at once, so the shown total includes the new tip.
     */
    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
        refreshSummary();
    }

    /**
     * The last priced subtotal, or null before the first price.
     */
    public Double getSubTotal() {
        return quote != null ? quote.getSubTotal() : null;
    }

    public DeliveryGatewayInfo getDeliveryGatewayInfo() {
        // Null when no delivery info was set.
        return deliveryInfo != null ? deliveryInfo.getDeliveryGatewayInfo() : null;
    }

    /**
     * Does not reprice; the new info goes out with the next quote request.
     */
    public void setDeliveryInfo(DeliveryInfoRequest deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    /**
     * The summary shows no notes; the order takes them from the details page.
     */
    public void setSpecialInstructions(String specialInstructions) {
    }

    public void setSpecialRequest(String specialRequest) {
    }

    /**
     * Shows title and detail pairs in the platform's two-line list item.
     */
    private static final class SummaryLineAdapter extends RecyclerView.Adapter<SummaryLineAdapter.LineHolder> {
        private final List<String[]> lines;

        private SummaryLineAdapter(List<String[]> lines) {
            this.lines = lines;
        }

        @NonNull
        @Override
        public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LineHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LineHolder holder, int position) {
            holder.title.setText(lines.get(position)[0]);
            holder.detail.setText(lines.get(position)[1]);
            // Hides the second line for rows with no detail.
            holder.detail.setVisibility(lines.get(position)[1] != null ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }

        static final class LineHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView detail;

            LineHolder(View view) {
                super(view);
                // text1 and text2 are the two lines of simple_list_item_2.
                title = view.findViewById(android.R.id.text1);
                detail = view.findViewById(android.R.id.text2);
            }
        }
    }
}

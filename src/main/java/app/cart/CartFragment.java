/*
 * Shows the cart screen and drives checkout from it. onCreateView loads single and bundled items
 * from CartHelper into the shared cartItems list that CartItemAdapter renders, and onResume
 * reloads that list whenever the fragment comes back to the front. Tapping the checkout area runs
 * a chain: an age warning if any item is alcoholic, an order-ahead check on the preferred store,
 * an optional cross-sell dialog fed by RecommendationLoader, and finally proceedToCheckout. That
 * last step may stop on reserved amount-based rewards, or it sends the user to sign-in or starts
 * CheckoutTask, logging Facebook and Firebase events when they are enabled. onCreateView must run
 * before onResume, the click handlers and proceedToCheckout, because they rely on rootView,
 * cartAdapter, checkoutArea, cacheRepository, facebookLogger and businessInfo, which it sets.
 */
package app.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import adapter.RecommendationAdapter;
import app.adapter.RewardsRule;
import adapter.CartItemAdapter;

import com.annimon.stream.Stream;

import app.checkout.AppPreferences;
import app.checkout.FacebookContentFormatter;
import app.checkout.GridSpacingDecoration;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.BusinessStoresActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.rest.domain.AdditionalInfo;
import io.jalrivik.basic.rest.domain.FacebookProductItem;
import io.jalrivik.basic.rest.domain.ProductDetailsForRecommendation;
import io.jalrivik.basic.rest.domain.ProductRecommendationSummaryAtCheckout;
import io.jalrivik.basic.rest.domain.RewardsCampaign;
import io.jalrivik.basic.rest.request.RecommendationRequest;
import io.jalrivik.basic.rest.response.ProductResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartBundledItem;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import io.realm.Realm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import loader.RecommendationLoader;

import model.RecommendationType;

import task.CheckoutTask;
import task.TaskCallback;

import callback.CartRedeemCallback;

import app.db.CacheRepository;
import app.db.RealmProvider;

public class CartFragment extends Fragment {

    /**
     * Single items first, then bundled ones. Every refresh changes this list in place with clear,
     * addAll or retainAll and then calls notifyDataSetChanged on the adapter built from it.
     */
    List<CartItem> cartItems = new ArrayList<>();

    CartItemAdapter cartAdapter;
    private RecyclerView cartList;
    private TextView taxView;
    private TextView checkoutButtonText;
    /**
     * The main business, read once in onCreateView. It supplies the tax percentage, the storefront
     * configs and the Facebook currency, and it is the fallback whenever no preferred store is
     * set.
     */
    private BusinessInfo businessInfo;
    private View rootView;
    private Realm realm;
    private LinearLayout checkoutArea;
    /**
     * The preferred store, or businessInfo when none is chosen. Recommendations and the
     * duration-group filtering read this instance.
     */
    private BusinessInfo orderBusinessInfo;
    private FirebaseAnalytics firebaseAnalytics;
    private CacheRepository cacheRepository;
    /**
     * Shown in the alcohol warning. onCreateView replaces it with the value of a storefront config
     * named PurchaseRestrictedAge when that config exists and its value is non-null.
     */
    private String minimumAge = "21";
    /**
     * Created in onCreateView, so logFacebookCheckout only works after the view has been built.
     */
    private AppEventsLogger facebookLogger;

    /**
     * Takes no arguments; everything is loaded from CartHelper and BusinessHelper when the view is
     * created.
     */
    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        // The menu is cleared just before this inflate, so repeated calls don't stack duplicate
        // actions.
        inflater.inflate(R.menu.actionbar_actions_reset_cart, menu);
        // Only single items are counted, so a cart holding only bundled items also hides the reset
        // action.
        if (CartHelper.getItems(getActivity()).size() == 0) {
            MenuItem action_reset_cart = menu.findItem(R.id.action_reset_cart);

            if (action_reset_cart != null) {
                action_reset_cart.setVisible(false);
            }
        }
    }

    /**
     * Builds the view, resolves business settings, loads the cart and wires checkout. The order
     * matters: cartItems must be filled before renderCartView and the adapter use it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("MyCartFragment", "OnCreateView MyCartFragment");
        facebookLogger = AppEventsLogger.newLogger(getActivity());
        // Keeps the soft keyboard hidden while the cart screen is shown.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The Realm instance backs cacheRepository, which proceedToCheckout later hands to
        // CheckoutTask.
        realm = RealmProvider.getRealm(getActivity());
        cacheRepository = new CacheRepository(realm);
        rootView = inflater.inflate(R.layout.cart_list_v2, container, false);
        cartList = (RecyclerView) rootView.findViewById(R.id.cartItemList);
        taxView = (TextView) rootView.findViewById(R.id.taxView);
        checkoutButtonText = (TextView) rootView.findViewById(R.id.cartCheckOutBtnText);
        checkoutButtonText.setText(BusinessHelper.OrderHeadConfigs.getCartCheckoutButtonText(this.getContext()));

        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        businessInfo = BusinessHelper.getBusinessInfo(getActivity());
        orderBusinessInfo = BusinessHelper.getPreferredBusinessInfo(getActivity());
        orderBusinessInfo = orderBusinessInfo == null? businessInfo : orderBusinessInfo;


        // A tax percentage of exactly zero removes the tax row from the layout.
        if (businessInfo.getTaxPercentage() == 0) {
            taxView.setVisibility(View.GONE);
        }

        // Picks the first storefront config whose name matches exactly. For example, a config with
        // value "18" makes the warning read 18 instead of the default "21".
        if (businessInfo.getStoreFrontConfigurations() != null && businessInfo.getStoreFrontConfigurations().getConfigs() != null) {
            AdditionalInfo purchaseRestrictedAgeConfig = Stream.of(businessInfo.getStoreFrontConfigurations().getConfigs())
                    .filter(CartFragment::isPurchaseRestrictedAge)
                    .findFirst()
                    .orElse(null);
            if (purchaseRestrictedAgeConfig != null && purchaseRestrictedAgeConfig.getValue() != null) {
                minimumAge = purchaseRestrictedAgeConfig.getValue();
            }
        }


        ArrayList<CartSingleItem> singleItems = CartHelper.getItems(getActivity());
        List<CartBundledItem> bundledItems = CartHelper.getBundledItems(getActivity());
        cartItems.addAll(singleItems);
        cartItems.addAll(bundledItems);
        // Renders totals from the freshly filled list before the adapter is attached.
        CartHelper.renderCartView(getActivity(), rootView, cartItems);
        cartAdapter = new CartItemAdapter(cartItems, getActivity(), rootView);
        cartList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        cartList.setAdapter(cartAdapter);
        checkoutArea = (LinearLayout) rootView.findViewById(R.id.checkoutBtnArea);
        checkoutArea.setClickable(true);
        // Alcohol takes precedence. Accepting the warning calls loadCheckoutRecommendations
        // directly, so the order-ahead test in the else branch applies only to carts without
        // alcoholic items.
        checkoutArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hasAlcoholItems()) {
                    showAlcoholWarning();
                } else if (isOrderAheadAvailable()) {
                    loadCheckoutRecommendations();
                } else {
                    showOrderAheadError();
                }
            }
        });

        // Redeemable stamp items are handled only for stamp-cart businesses and only when a user
        // token is stored.
        if (BusinessHelper.isStampCartEnabledBusiness(getContext()) && !AppPreferences.getUserToken(getContext()).isEmpty()) {

            // Receives the updated list, refreshes the adapter bound to cartItems, then redraws
            // totals from the items passed in.
            CartRedeemCallback cartRedeemCallback = new CartRedeemCallback() {
                @Override
                public void onItemsUpdated(List<CartItem> items) {
                    cartAdapter.notifyDataSetChanged();
                    CartHelper.renderCartView(getActivity(), rootView, items);
                }
            };

            CartHelper.updateCartViewWithRedeemableItem(getContext(), rootView, cartItems, cartRedeemCallback);
        }

        return rootView;
    }


    /**
     * Confirms a cart reset in a custom dialog. The dialog reuses the remove-item layout with the
     * reset title and message.
     */
    private void showResetCartDialog() {
        final Builder builder = new Builder(getActivity());
        // get the layout inflater
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because the AlertDialog supplies the window it is shown in.
        View dialogLayout = inflater.inflate(R.layout.remove_from_cart_dialog_box, null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();

        ImageView dialogCloseBtn = (ImageView) dialogLayout.findViewById(R.id.removeItemDialogClose);
        TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.dialogTitle);
        TextView removeItemMessage = (TextView) dialogLayout.findViewById(R.id.removeItemMessage);
        Button removeItemButton = (Button) dialogLayout.findViewById(R.id.removeItemButton);

        dialogTitle.setText(getString(R.string.cart_screen_reset_cart_title));
        removeItemMessage.setText(getString(R.string.cart_screen_reset_cart_message));

        dialogCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirming stores a reduced list, shrinks the on-screen list, refreshes adapter and
        // totals, then closes.
        removeItemButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(CartFragment.this.getContext());
                // Persists the list returned by removeNonRedeemableCartItems, which is given the
                // Firebase instance on this call.
                CartHelper.updateListOfCartItems(CartFragment.this.getContext(), CartHelper.removeNonRedeemableCartItems(cartItems, firebaseAnalytics, CartFragment.this.getContext()));
                // retainAll keeps in cartItems only the entries contained in the list returned by
                // a second call, this time made with null analytics.
                cartItems.retainAll(CartHelper.removeNonRedeemableCartItems(cartItems, null, CartFragment.this.getContext()));
                cartAdapter.notifyDataSetChanged();
                CartHelper.renderCartView(CartFragment.this.getActivity(), rootView, cartItems);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only the reset action is consumed here; any other item falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_reset_cart:
                showResetCartDialog();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends one Firebase BEGIN_CHECKOUT event per single cart item, each with id, name, variant,
     * unit price, currency and quantity. Bundled items are skipped.
     */
    private void logBeginCheckout() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        for (CartItem cartItem : cartItems) {
            // Bundled entries fail this check, so they produce no event.
            if (cartItem instanceof CartSingleItem) {
                CartSingleItem item = (CartSingleItem) cartItem;
                Bundle params = new Bundle();

                params.putString(FirebaseAnalytics.Param.ITEM_ID, item.getProductId());
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getProductName());
                // A variant type named "[base]" (in any case) is reported under the product name
                // instead, because it denotes the plain product.
                String itemVariant = item.getVariant().getTypeName() != null
                        && item.getVariant().getTypeName().equalsIgnoreCase("[base]") ? item.getProductName() : item.getVariant().getTypeName();
                params.putString(FirebaseAnalytics.Param.ITEM_VARIANT, itemVariant);

                // Unit price is the variant price plus each addon's price times its quantity. For
                // example, 5.00 with one addon at 0.50 times 2 gives 6.00, while the item quantity
                // is sent separately.
                double totalPrice = item.getVariant().getPrice();
                for (CartItemAddon cartItemAddon : item.getAddons()) {
                    totalPrice += cartItemAddon.getPrice() * cartItemAddon.getQuantity();
                }

                params.putDouble(FirebaseAnalytics.Param.PRICE, totalPrice);
                params.putString(FirebaseAnalytics.Param.CURRENCY, item.getCurrency());
                params.putLong(FirebaseAnalytics.Param.QUANTITY, item.getQuantity());
                ArrayList list = new ArrayList();
                list.add(params);
                Bundle params1 = new Bundle();
                params1.putParcelableArrayList("item", list);
                // The logged bundle is params itself.
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
            }
        }
    }

    /**
     * Tells the user the chosen store can't take order-ahead orders and offers to go to the store
     * list.
     */
    private void  showOrderAheadError() {
        Builder builder = new Builder(this.getContext());
        // get the layout inflater
        LayoutInflater inflater = getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.order_ahead_business_error_dialog, null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        // A touch outside the dialog does not dismiss it, so the redirect button is the dialog's
        // own way onward.
        dialog.setCanceledOnTouchOutside(false);
        Button redirect = (Button) dialogLayout.findViewById(R.id.redirectToStore);
        String error_reason = getResources().getString(R.string.order_ahead_issue);
        // The "{0}" placeholder in the message is replaced with the preferred store's name, or the
        // main business's when no store has been chosen (the fallback isOrderAheadAvailable applies).
        BusinessInfo storeInfo = BusinessHelper.getPreferredBusinessInfo(this.getContext());
        storeInfo = storeInfo == null? businessInfo : storeInfo;
        error_reason = error_reason.replace("{0}", storeInfo.getBusinessName());

        TextView error_info = (TextView) dialogLayout.findViewById(R.id.orderAheadErrorReason);
        error_info.setText(error_reason);

        // Closes the dialog before opening the store list so it doesn't linger behind the new
        // activity.
        redirect.setOnClickListener(v -> dismissAndGoToStores(dialog, v));

        (dialog).show();
    }

    private void dismissAndGoToStores(AlertDialog dialog, View v) {
        dialog.dismiss();
        goToStores();
    }

    /**
     * The preferred store is read again on each tap rather than cached, so a store picked since
     * onCreateView is honoured. With no preferred store, the main business's plugins decide.
     */
    private boolean isOrderAheadAvailable() {

        BusinessInfo businessInfo = BusinessHelper.getPreferredBusinessInfo(this.getContext());
        businessInfo = businessInfo == null? this.businessInfo : businessInfo;
        return BusinessHelper.isOrderAheadAppsEnabled(businessInfo.getPluginSummary());
    }

    /**
     * Runs each time the fragment returns to the front, so cart changes made on other screens show
     * up.
     */
    @Override
    public void onResume() {
        getActivity().setTitle(R.string.title_pre_order);
        // Add all the cart items to the ArrayList
        ArrayList<CartSingleItem> singleItems = CartHelper.getItems(getActivity());
        List<CartBundledItem> bundledItems = CartHelper.getBundledItems(getActivity());
        // Clearing first prevents duplicating the entries that onCreateView already added.
        this.cartItems.clear();
        this.cartItems.addAll(singleItems);
        this.cartItems.addAll(bundledItems);
        CartHelper.renderCartView(getActivity(), rootView, this.cartItems);
        cartAdapter.notifyDataSetChanged();
        // Re-enables the checkout area each time the screen resumes.
        checkoutArea.setClickable(true);
        super.onResume();
    }

    /**
     * Checks both single and bundled entries; true if any one of them is flagged alcoholic.
     */
    private boolean hasAlcoholItems() {

        return Stream.of(cartItems)
                .anyMatch(CartItem::isAlcoholicProduct);
    }

    /**
     * Shows the age warning. Close and cancel only dismiss it; accept continues to
     * recommendations.
     */
    private void showAlcoholWarning() {
        Builder builder = new Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.alcohol_products_warning_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        ImageView closeBtn = (ImageView) dialogView.findViewById(R.id.alcoholProductWarningDialogClose);
        Button acceptBtn = (Button) dialogView.findViewById(R.id.acceptAlcoholProductsButton);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelAlcoholProductsButton);
        LinearLayout alphaBg = (LinearLayout) dialogView.findViewById(R.id.alcoholWarningAlertAlphaBg);
        TextView alcoholWarningText = (TextView) dialogView.findViewById(R.id.alcoholWarningText);

        // The format string receives minimumAge as its single argument.
        alcoholWarningText.setText(String.format(getString(R.string.alcohol_products_warning_dialog_text), minimumAge));
        // Tints the warning background with the theme colour at 10% alpha.
        alphaBg.setBackgroundColor(CommonHelper.adjustAlpha(ContextCompat.getColor(getActivity(), R.color.theme_main_color), 0.10f));

        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Dismisses first so the recommendation dialog or next screen is not stacked over this
        // one.
        acceptBtn.setOnClickListener(v -> {
            dialog.dismiss();
            loadCheckoutRecommendations();
        });


        dialog.show();
    }

    /**
     * When the preferred store has recommendations enabled, this asks for cross-sell products
     * based on the cart's single items and shows them before checkout. Otherwise, or when nothing
     * survives filtering, it goes straight to proceedToCheckout.
     */
    private void loadCheckoutRecommendations() {
        if (BusinessHelper.isProductRecommendationEnabled(orderBusinessInfo.getPluginSummary())) {

            final LinearLayout progressArea = (LinearLayout) rootView.findViewById(R.id.progressCircleArea);
            final LinearLayout checkoutBtnArea = (LinearLayout) rootView.findViewById(R.id.checkoutBtnArea);
            TextView checkoutProcessingText = (TextView) rootView.findViewById(R.id.checkoutProcessingText);
            // Hides the checkout button while the request is in flight, which blocks a second tap.
            // Every callback path below shows it again.
            checkoutBtnArea.setVisibility(View.GONE);
            progressArea.setVisibility(View.VISIBLE);
            checkoutProcessingText.setText(getActivity().getString(R.string.pre_order_screen_initiate_checkout));

            RecommendationRequest recommendationRequest = new RecommendationRequest();

            List<ProductDetailsForRecommendation> productDetails = new ArrayList<>();

            // Only single items form the base list. Each is sent as its product id plus its
            // variant's type SKU.
            ArrayList<CartSingleItem> cartSingleItems = CartHelper.getItems(getActivity());

            for (CartSingleItem cartSingleItem : cartSingleItems) {

                ProductDetailsForRecommendation productDetail = new ProductDetailsForRecommendation();

                productDetail.setProductId(cartSingleItem.getProductId());
                productDetail.setVariantId(cartSingleItem.getVariant().getTypeSku());

                productDetails.add(productDetail);
            }

            recommendationRequest.setBaseProductList(productDetails);

            // The callback receives either a ProductRecommendationSummaryAtCheckout or some other
            // object. Anything else is treated as "no recommendations" and checkout continues.
            RecommendationLoader recommendationLoader = new RecommendationLoader(getActivity(), recommendationRequest, orderBusinessInfo, new TaskCallback() {

                @Override
                public void onTaskCompleted(Object productRecommendationObject) {

                    // On a summary, the button is restored first; the filtered list then decides
                    // between dialog and direct checkout.
                    if (productRecommendationObject instanceof ProductRecommendationSummaryAtCheckout) {

                        // Display the regular checkout button
                        checkoutBtnArea.setVisibility(View.VISIBLE);
                        progressArea.setVisibility(View.GONE);

                        List<ProductResponse> recommendedProducts = new ArrayList<>();
                        recommendedProducts.addAll(filterRecommendations(((ProductRecommendationSummaryAtCheckout) productRecommendationObject).getProductList()));

                        // Shows a two-column cross-sell dialog. Its skip button is the path to
                        // checkout.
                        if (recommendedProducts.size() > 0) {

                            final Builder builder = new Builder(getActivity());
                            final LayoutInflater layoutInflater = getLayoutInflater();
                            View productRecommendationFragmentView = layoutInflater.inflate(R.layout.product_recommendation_fragment, null);
                            RecyclerView recommendationRv = (RecyclerView) productRecommendationFragmentView.findViewById(R.id.recommendation);
                            Button skipButton = (Button) productRecommendationFragmentView.findViewById(R.id.skipRecommendation);
                            skipButton.setVisibility(View.GONE);

                            LinearLayout crossSellingLayout = (LinearLayout) productRecommendationFragmentView.findViewById(R.id.upsellingCartLayout);
                            crossSellingLayout.setVisibility(View.GONE);

                            RelativeLayout recommendationMainLayout = (RelativeLayout) productRecommendationFragmentView.findViewById(R.id.recommendationContainer);
                            recommendationMainLayout.setVisibility(View.GONE);
                            crossSellingLayout.setVisibility(View.VISIBLE);
                            recommendationMainLayout.setVisibility(View.VISIBLE);

                            TextView crossSellingLabel = productRecommendationFragmentView.findViewById(R.id.crossSellLabel);
                            crossSellingLabel.setVisibility(View.VISIBLE);

                            TextView upSellingLabel = productRecommendationFragmentView.findViewById(R.id.upsellLabel);
                            upSellingLabel.setVisibility(View.GONE);

                            skipButton.setVisibility(View.VISIBLE);

                            // A custom cross-sell title is applied only when the configured text
                            // is non-blank after trimming.
                            if (!(BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(orderBusinessInfo, RecommendationType.CROSS_SELL_CHECKOUT.name(), getContext()).trim().equals(""))) {
                                crossSellingLabel.setText(BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(orderBusinessInfo, RecommendationType.CROSS_SELL_CHECKOUT.name(), getContext()));
                            }

                            recommendationRv.setDrawingCacheEnabled(true);
                            recommendationRv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                            builder.setView(productRecommendationFragmentView);
                            final AlertDialog alertDialog = builder.create();

                            alertDialog.setView(productRecommendationFragmentView);

                            RecyclerView.Adapter adapter = new RecommendationAdapter(getActivity(), orderBusinessInfo, recommendedProducts, alertDialog);
                            recommendationRv.setAdapter(adapter);
                            // Lays the recommendations out in two columns with even spacing.
                            recommendationRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                            recommendationRv.addItemDecoration(new GridSpacingDecoration(2, 20, true));
                            adapter.notifyDataSetChanged();

                            // Skipping closes the dialog and continues to checkout with the host
                            // activity.
                            skipButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    proceedToCheckout(getActivity());
                                }
                            });

                            alertDialog.show();

                        } else {
                            // no product cross sell
                            proceedToCheckout(getActivity());
                        }

                    } else {
                        // no recommendation summary was returned

                        checkoutBtnArea.setVisibility(View.VISIBLE);
                        progressArea.setVisibility(View.GONE);

                        // Checkout still proceeds when the loader returns something other than a
                        // summary.
                        proceedToCheckout(getActivity());

                    }
                }
            });
            // Starts the loader. The fragment stays interactive and reacts only in the callback
            // above.
            recommendationLoader.execute("");

        } else {
            // no product recommendation
            proceedToCheckout(getActivity());
        }
    }

    /**
     * Removes unwanted entries from productResponses in place and returns that same list. Callers
     * should not pass a list they need unchanged. Each product must have at least one variant
     * type, because the first one is read for its SKU and disabled groups.
     */
    public List<ProductResponse> filterRecommendations(List<ProductResponse> productResponses) {
        List<CartSingleItem> cartSingleItems = CartHelper.getItems(getActivity());

        List<ProductResponse> garbageProductList = new ArrayList<>();
        // With a non-empty cart, three filters apply: products already in the cart, products
        // inactive for order ahead, and products hidden by the current duration price group. An
        // empty response list skips everything.
        if(cartSingleItems.size() > 0 && productResponses.size() > 0){
            for(ProductResponse product : productResponses){
                for(CartSingleItem cartItem : cartSingleItems){
                    // && binds tighter than ||, so this reads: (same product id and same
                    // first-variant SKU as this cart item) or not active for order ahead. For
                    // example, with cart item P/S1, recommendation P whose first SKU is S1 is
                    // dropped, and P whose first SKU is S2 is kept if active.
                    if(product.getProductId().equalsIgnoreCase(cartItem.getProductId())
                            && product.getVariants().getTypes().get(0).getSku().equalsIgnoreCase(cartItem.getVariant().getTypeSku())
                            || !product.isActiveForOrderAhead()){
                        garbageProductList.add(product);
                    }
                }
                boolean isActive = true;
                // With no business info or no duration groups, the product counts as visible.
                if(orderBusinessInfo != null && orderBusinessInfo.getDurationBasePriceGroups() != null){
                    isActive= CartHelper.getDurationGroupVisibility(product.getVariants().getTypes().get(0).getDisabledGroups(), orderBusinessInfo.getDurationBasePriceGroups(), orderBusinessInfo.getTimezoneId(), this.getContext());
                }
                if(!isActive){
                    garbageProductList.add(product);
                }
            }

            // A product can be collected several times, once per matching cart item. removeAll
            // still works because it drops every element contained in garbageProductList.
            productResponses.removeAll(garbageProductList);
        }

        // With an empty cart, only the order-ahead and duration-group filters apply. Here the
        // duration check is called without the null test used above.
        if(cartSingleItems.size() == 0){
            for(ProductResponse product : productResponses){
                if(!product.isActiveForOrderAhead()){
                    garbageProductList.add(product);
                }
                boolean isActive = CartHelper.getDurationGroupVisibility(product.getVariants().getTypes().get(0).getDisabledGroups(), orderBusinessInfo.getDurationBasePriceGroups(), orderBusinessInfo.getTimezoneId(), this.getContext());
                if(!isActive){
                    garbageProductList.add(product);
                }
            }

            productResponses.removeAll(garbageProductList);
        }

        return productResponses;
    }

    /**
     * Gates checkout on reserved rewards, then starts it. Every path ends the same way except one:
     * with amount-based rules reserved and a subtotal below their combined threshold, a dialog is
     * shown instead.
     */
    public void proceedToCheckout(final Activity activity) {

        if (isRewardsApplicable(activity)) {

            boolean hasAmountBasedRule = false;
            double ruleThresholdAmount = 0.0;
            double ruleAmount = 0.0;

            // The cart total is compared against the summed thresholds below.
            double cartSubTotal = CartHelper.getTotal(activity);

            // All amount-based rules add their thresholds together. For example, thresholds of 10
            // and 15 give 25, so a 20.00 subtotal opens the dialog.
            for (RewardsRule rewardsRule : AppPreferences.getReservedRewardsList(activity).getRewards()) {
                if (rewardsRule.getRuleType().name().equalsIgnoreCase(RewardsCampaign.RewardsRuleType.AMOUNT_BASED_DISCOUNT_RULE.name())) {
                    hasAmountBasedRule = true;
                    // Each sum goes through BigDecimal built from String.valueOf, so decimal
                    // amounts add exactly. For example, 0.1 + 0.2 gives 0.3 rather than
                    // 0.30000000000000004.
                    ruleAmount = new BigDecimal(String.valueOf(ruleAmount)).add(new BigDecimal(String.valueOf(rewardsRule.getDiscountValue()))).doubleValue();
                    ruleThresholdAmount = new BigDecimal(String.valueOf(ruleThresholdAmount)).add(new BigDecimal(String.valueOf(rewardsRule.getThresholdAmount()))).doubleValue();
                }
            }

            if (hasAmountBasedRule) {
                // A subtotal equal to the threshold counts as enough and continues to checkout.
                if (new BigDecimal(String.valueOf(cartSubTotal)).compareTo(new BigDecimal(String.valueOf(ruleThresholdAmount))) < 0) {

                    Builder builder = new Builder(activity);
                    LayoutInflater inflater = getLayoutInflater();

                    View rewardsDialogView = inflater.inflate(R.layout.remove_rewards_at_checkout, null);

                    View removeRewards = rewardsDialogView.findViewById(R.id.rewardRemoveBtn);
                    View addMoreProducts = rewardsDialogView.findViewById(R.id.addMoreProduct);

                    builder.setView(rewardsDialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setView(rewardsDialogView);

                    // Clears the reservation and redraws totals but does not continue checkout;
                    // the user has to tap the checkout area again.
                    removeRewards.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppPreferences.clearReservedRewards(activity);
                            CartHelper.renderCartView(activity, rootView, cartItems);
                            alertDialog.dismiss();
                        }
                    });

                    // Finishes the current activity, then starts MainActivity so the user can keep
                    // shopping.
                    addMoreProducts.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            Intent backToMainIntent = new Intent(activity, MainActivity.class);
                            activity.finish();
                            activity.startActivity(backToMainIntent);
                        }
                    });

                    alertDialog.show();
                } else {
                    // A subtotal meeting the threshold follows the same steps as the paths without
                    // amount-based rules.
                    if (BusinessHelper.isFacebookAnalyticsEnabled(activity)) {
                        logFacebookCheckout();
                    }
                    // An empty token means no signed-in user. The host activity is finished and
                    // sign-in starts, tagged with the CART home section; otherwise CheckoutTask
                    // runs with the cache, adapter and view.
                    if (AppPreferences.getUserToken(activity).isEmpty()) {
                        Intent signInIntent = new Intent(activity, SignInActivity.class);
                        signInIntent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppPreferences.HomeSection.CART.toString());
                        activity.finish();
                        startActivity(signInIntent);
                    } else {
                        new CheckoutTask(activity, cacheRepository, cartAdapter, rootView).execute("");
                    }

                    // Firebase logging runs after navigation or the task has been started, using
                    // the cartItems list as it is at that moment.
                    if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                        logBeginCheckout();
                    }

                }
            } else {
                // Reserved rewards exist but none are amount-based, so no threshold applies.
                if (BusinessHelper.isFacebookAnalyticsEnabled(activity)) {
                    logFacebookCheckout();
                }
                if (AppPreferences.getUserToken(activity).isEmpty()) {
                    Intent signInIntent = new Intent(activity, SignInActivity.class);
                    signInIntent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppPreferences.HomeSection.CART.toString());
                    activity.finish();
                    startActivity(signInIntent);
                } else {
                    new CheckoutTask(activity, cacheRepository, cartAdapter, rootView).execute("");
                }

                if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                    logBeginCheckout();
                }

            }

        } else {
            // Rewards don't apply, so checkout proceeds with the same sign-in or CheckoutTask
            // choice.
            if (BusinessHelper.isFacebookAnalyticsEnabled(activity)) {
                logFacebookCheckout();
            }
            if (AppPreferences.getUserToken(activity).isEmpty()) {
                Intent signInIntent = new Intent(activity, SignInActivity.class);
                signInIntent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppPreferences.HomeSection.CART.toString());
                activity.finish();
                startActivity(signInIntent);
            } else {
                new CheckoutTask(activity, cacheRepository, cartAdapter, rootView).execute("");
            }

            if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                logBeginCheckout();
            }

        }
    }

    /**
     * Reducer for sumItemPrices. Both arguments are unboxed, so neither may be null.
     */
    private static Double addPrices(Double a, Double b) {
        return a + b;
    }

    private static boolean isSingleItem(CartItem cartItem) {
        return cartItem instanceof CartSingleItem;
    }

    private static CartSingleItem asSingleItem(CartItem cartItem) {
        return (CartSingleItem) cartItem;
    }

    /**
     * Uses the same unit-price rule as logBeginCheckout: variant price plus addon price times
     * addon quantity.
     */
    private static FacebookProductItem toFacebookItem(CartSingleItem item) {
        double totalPrice = item.getVariant().getPrice();
        for (CartItemAddon cartItemAddon : item.getAddons()) {
            totalPrice += cartItemAddon.getPrice() * cartItemAddon.getQuantity();
        }

        return new FacebookProductItem(item.getProductId(), item.getQuantity(), totalPrice);
    }

    /**
     * Every condition must hold. The && short-circuit means account details are read only when a
     * token is stored, and the reserved list is read only for an enrolled user.
     */
    private static boolean isRewardsApplicable(Context context) {
        return BusinessHelper.isRewardsEnabledBusiness(context)
                && !AppPreferences.getUserToken(context).isEmpty()
                && AppPreferences.getUserAccountDetails(context).isEnrolledForRewards()
                && AppPreferences.getReservedRewardsList(context) != null
                && AppPreferences.getReservedRewardsList(context).getRewards() != null
                && !AppPreferences.getReservedRewardsList(context).getRewards().isEmpty();
    }

    /**
     * Exact, case-sensitive match on the config name.
     */
    private static boolean isPurchaseRestrictedAge(AdditionalInfo additionalInfo) {
        final String purchaseRestrictedAgeName = "PurchaseRestrictedAge";
        return purchaseRestrictedAgeName.equals(additionalInfo.getName());
    }

    /**
     * Opens the store list, passing an extra whose key and value are the same string.
     */
    private void goToStores() {
        Intent storesIntent = new Intent(getContext(), BusinessStoresActivity.class);
        storesIntent.putExtra("STORE_ACTIVITY_SIGN_IN_FRAG_INTENT", "STORE_ACTIVITY_SIGN_IN_FRAG_INTENT");
        startActivity(storesIntent);
    }

    /**
     * Sums per-unit item prices, giving 0.0 for an empty list. Quantities are not multiplied in:
     * items at 6.00 times 2 and 3.00 times 1 give 9.00.
     */
    private double sumItemPrices(final List<FacebookProductItem> facebookProductItems) {

        return Stream.of(facebookProductItems)
                .map(FacebookProductItem::getItemPrice)
                .reduce(CartFragment::addPrices)
                .orElse(0.0);
    }

    /**
     * Builds the Facebook initiated-checkout event from single items only, with currency from the
     * main business and the summed unit prices as the event value.
     */
    private void logFacebookCheckout() {
        final List<FacebookProductItem> facebookProductItems = Stream.of(cartItems)
                .filter(CartFragment::isSingleItem)
                .map(CartFragment::asSingleItem)
                .map(CartFragment::toFacebookItem)
                .toList();

        Bundle parameters = new Bundle();

        // Marks the content as a product group and serialises the items with
        // FacebookContentFormatter.
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group");
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, FacebookContentFormatter.format(facebookProductItems));
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, businessInfo.getCurrency().getCode());
        // Counts cart entries, not quantities, so two units of one product count as 1.
        parameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, String.valueOf(facebookProductItems.size()));
        parameters.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, String.valueOf(0));

        Log.d("MyCartFragment", String.format("Logging initiate checkout facebook event %s", parameters));

        // The value passed with the event comes from sumItemPrices over the same item list.
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, sumItemPrices(facebookProductItems), parameters);
    }
}

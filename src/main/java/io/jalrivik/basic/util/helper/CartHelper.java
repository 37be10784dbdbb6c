package io.jalrivik.basic.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import app.checkout.AppPreferences;
import callback.CartRedeemCallback;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.helper.dao.BusinessInfo.DurationBasePriceGroup;
import io.jalrivik.basic.util.helper.dao.CartBundledItem;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import task.BackendTask;

/**
 * Keeps the cart as JSON in the app preferences: the single product lines (variant, add-ons,
 * quantity, note) and the bundle lines. A line's total is (variant price + each add-on's price ×
 * its quantity) × the line quantity; a bundle line's is its price × its quantity.
 */
public class CartHelper {

    private static final String CART_ITEMS = "CART_ITEMS";
    private static final String CART_BUNDLED_ITEMS = "CART_BUNDLED_ITEMS";

    private static final Gson gson = new Gson();

    public static ArrayList<CartSingleItem> getItems(Context context) {
        ArrayList<CartSingleItem> items = gson.fromJson(preferences(context).getString(CART_ITEMS, null),
                new TypeToken<ArrayList<CartSingleItem>>() {}.getType());
        return items != null ? items : new ArrayList<>();
    }

    public static List<CartBundledItem> getBundledItems(Context context) {
        List<CartBundledItem> items = gson.fromJson(preferences(context).getString(CART_BUNDLED_ITEMS, null),
                new TypeToken<ArrayList<CartBundledItem>>() {}.getType());
        return items != null ? items : new ArrayList<>();
    }

    /**
     * The number of units in the cart, bundles included.
     */
    public static int getItemCount(Context context) {
        int count = 0;
        for (CartItem item : getAllItems(context)) {
            count += item.getQuantity();
        }
        return count;
    }

    public static double getTotal(Context context) {
        return getTotal(getAllItems(context));
    }

    private static double getTotal(List<? extends CartItem> items) {
        double total = 0;
        for (CartItem item : items) {
            total += getUnitPrice(item) * item.getQuantity();
        }
        return total;
    }

    private static double getUnitPrice(CartItem item) {
        if (item instanceof CartBundledItem) {
            return ((CartBundledItem) item).getPrice();
        }
        CartSingleItem singleItem = (CartSingleItem) item;
        double price = singleItem.getVariant() != null ? singleItem.getVariant().getPrice() : 0;
        if (singleItem.getAddons() != null) {
            for (CartItemAddon addon : singleItem.getAddons()) {
                price += addon.getPrice() * addon.getQuantity();
            }
        }
        return price;
    }

    private static List<CartItem> getAllItems(Context context) {
        List<CartItem> items = new ArrayList<>(getItems(context));
        items.addAll(getBundledItems(context));
        return items;
    }

    /**
     * The line with this product, variant SKU and the same add-ons (SKU and quantity, in any
     * order), or null.
     */
    public static CartItem checkAndGetItem(String productId, String variantSku, List<CartItemAddon> addons,
                                           List<CartSingleItem> items) {
        for (CartSingleItem item : items) {
            if (isSameLine(item, productId, variantSku, addons)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Null add-ons match a line whatever its add-ons.
     */
    private static boolean isSameLine(CartSingleItem item, String productId, String variantSku,
                                      List<CartItemAddon> addons) {
        return item.getProductId() != null && item.getProductId().equals(productId)
                && item.getVariant() != null && item.getVariant().getTypeSku() != null
                && item.getVariant().getTypeSku().equals(variantSku)
                && (addons == null || addonKeys(item.getAddons()).equals(addonKeys(addons)));
    }

    private static List<String> addonKeys(List<CartItemAddon> addons) {
        List<String> keys = new ArrayList<>();
        if (addons != null) {
            for (CartItemAddon addon : addons) {
                keys.add(addon.getAddonSku() + "x" + addon.getQuantity());
            }
        }
        Collections.sort(keys);
        return keys;
    }

    /**
     * Appends the item as a new line.
     */
    public static void addItem(Context context, CartSingleItem item) {
        ArrayList<CartSingleItem> items = getItems(context);
        if (item.getLineItemId() == null) {
            item.setLineItemId(UUID.randomUUID().toString());
        }
        items.add(item);
        saveItems(context, items);
    }

    /**
     * Puts the item in place of the line at the index (the line being edited), keeping that line's
     * id; an index outside the cart appends it.
     */
    public static void addItemV2(Context context, CartSingleItem item, int index) {
        ArrayList<CartSingleItem> items = getItems(context);
        if (index < 0 || index >= items.size()) {
            addItem(context, item);
            return;
        }
        item.setLineItemId(items.get(index).getLineItemId());
        items.set(index, item);
        saveItems(context, items);
    }

    public static void updateItem(Context context, String productId, String variantSku, List<CartItemAddon> addons,
                                  int quantity, String note) {
        ArrayList<CartSingleItem> items = getItems(context);
        for (CartSingleItem item : items) {
            if (isSameLine(item, productId, variantSku, addons)) {
                item.setQuantity(quantity);
                item.setNote(note);
                break;
            }
        }
        saveItems(context, items);
    }

    /**
     * Removes the lines of this product and variant with these add-ons; null add-ons remove them
     * whatever their add-ons.
     */
    public static void removeItem(Context context, String productId, String variantSku, List<CartItemAddon> addons) {
        ArrayList<CartSingleItem> items = getItems(context);
        List<CartSingleItem> kept = new ArrayList<>();
        for (CartSingleItem item : items) {
            if (!isSameLine(item, productId, variantSku, addons)) {
                kept.add(item);
            }
        }
        saveItems(context, kept);
    }

    public static void resetCart(Context context) {
        preferences(context).edit().remove(CART_ITEMS).remove(CART_BUNDLED_ITEMS).apply();
    }

    /**
     * Replaces the stored cart with the given lines.
     */
    public static void updateListOfCartItems(Context context, List<CartItem> cartItems) {
        List<CartSingleItem> items = new ArrayList<>();
        List<CartBundledItem> bundledItems = new ArrayList<>();
        for (CartItem cartItem : cartItems) {
            if (cartItem instanceof CartSingleItem) {
                items.add((CartSingleItem) cartItem);
            } else if (cartItem instanceof CartBundledItem) {
                bundledItems.add((CartBundledItem) cartItem);
            }
        }
        saveItems(context, items);
        preferences(context).edit().putString(CART_BUNDLED_ITEMS, gson.toJson(bundledItems)).apply();
    }

    /**
     * The redeemed reward lines of the list; each line left out is logged as removed from the cart
     * when Google analytics is on.
     */
    public static List<CartItem> removeNonRedeemableCartItems(List<CartItem> cartItems, FirebaseAnalytics firebaseAnalytics,
                                                              Context context) {
        List<CartItem> redeemedItems = new ArrayList<>();
        for (CartItem cartItem : cartItems) {
            if (cartItem instanceof CartSingleItem && ((CartSingleItem) cartItem).isRedeemedItem()) {
                redeemedItems.add(cartItem);
            } else if (cartItem instanceof CartSingleItem && firebaseAnalytics != null
                    && BusinessHelper.isGoogleAnalyticsEnabled(context)) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, ((CartSingleItem) cartItem).getProductId());
                params.putLong(FirebaseAnalytics.Param.QUANTITY, cartItem.getQuantity());
                firebaseAnalytics.logEvent("remove_from_cart", params);
            }
        }
        return redeemedItems;
    }

    /**
     * Shows the subtotal of the lines, or the empty view in place of the list and checkout button
     * when there are none.
     */
    public static void renderCartView(Activity activity, View rootView, List<CartItem> cartItems) {
        if (rootView == null) {
            return;
        }
        boolean empty = cartItems == null || cartItems.isEmpty();
        setVisible(rootView.findViewById(R.id.cartEmptyView), empty);
        setVisible(rootView.findViewById(R.id.cartItemList), !empty);
        setVisible(rootView.findViewById(R.id.checkoutBtnArea), !empty);

        TextView subTotalView = rootView.findViewById(R.id.cartSubTotal);
        if (subTotalView != null) {
            double total = empty ? 0 : getTotal(cartItems);
            subTotalView.setText(AppPreferences.formatCurrency(activity, AppPreferences.formatAmount(String.valueOf(total))));
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks the backend for the stamp card items the user can redeem and puts them in the cart, in
     * place of the redeemed lines it held, as redeemed lines at no charge (each with its
     * reservation id, which checkout sends); then refills the list from the stored cart and hands
     * it to the callback. Without an answer the cart stays as it is.
     */
    public static void updateCartViewWithRedeemableItem(Context context, View rootView, List<CartItem> cartItems,
                                                        CartRedeemCallback callback) {
        new BackendTask((Activity) context, result -> {
            if (result instanceof CartSingleItem[]) {
                ArrayList<CartSingleItem> items = getItems(context);
                items.removeIf(CartSingleItem::isRedeemedItem);
                for (CartSingleItem item : (CartSingleItem[]) result) {
                    item.setRedeemedItem(true);
                    items.add(item);
                }
                saveItems(context, items);
            }
            cartItems.clear();
            cartItems.addAll(getAllItems(context));
            callback.onItemsUpdated(cartItems);
        }) {
            @Override
            protected Object call(RestClient client) throws IOException {
                String path = String.format("/business/%s/stamp-card/redeemables", AppPreferences.getPreferredStore(context));
                return client.getObjectWithAuthorization(path, AppPreferences.getUserToken(context), CartSingleItem[].class);
            }
        }.execute("");
    }

    /**
     * The purchases for a checkout request, from the cart's lines that are not redeemed rewards.
     * Add-ons named "None" are left out; an add-on of quantity n is listed n times.
     */
    public static List<CheckoutItem> getUpdatedCheckoutItems(Context context) {
        List<CheckoutItem> checkoutItems = new ArrayList<>();
        for (CartSingleItem item : getItems(context)) {
            if (item.isRedeemedItem()) {
                continue;
            }
            CheckoutItem checkoutItem = new CheckoutItem();
            checkoutItem.setProductId(item.getProductId());
            checkoutItem.setQuantity(item.getQuantity());
            checkoutItem.setNote(item.getNote());
            checkoutItem.setVariantId(item.getVariant().getTypeSku());
            List<String> addOnIds = new ArrayList<>();
            for (CartItemAddon addon : item.getAddons()) {
                if (!"None".equals(addon.getName())) {
                    for (int i = 0; i < Math.max(1, addon.getQuantity()); i++) {
                        addOnIds.add(addon.getAddonSku());
                    }
                }
            }
            checkoutItem.setAddOnSubTypeIds(addOnIds);
            checkoutItem.setLineItemId(item.getLineItemId());
            checkoutItems.add(checkoutItem);
        }
        return checkoutItems;
    }

    /**
     * False only while a duration price group named in the hidden groups is in force.
     */
    public static boolean getDurationGroupVisibility(List<String> hiddenGroups, List<DurationBasePriceGroup> groups,
                                                     String timezoneId, Context context) {
        DurationBasePriceGroup activeGroup = getActiveGroup(groups, timezoneId);
        return activeGroup == null || hiddenGroups == null || !hiddenGroups.contains(activeGroup.getId());
    }

    /**
     * The variant's price changed by the percentage of the duration price group in force, to the
     * cent; the price itself when none is.
     */
    public static double getDurationGroupPrice(ProductVariantTypeCache variant, List<DurationBasePriceGroup> groups,
                                               String timezoneId, Context context) {
        double price = variant.getPrice() != null ? variant.getPrice().getAmount() : 0;
        DurationBasePriceGroup activeGroup = getActiveGroup(groups, timezoneId);
        if (activeGroup == null) {
            return price;
        }
        return Math.round(price * (100 + activeGroup.getPriceAdjustmentPercentage())) / 100.0;
    }

    /**
     * The first group with a duration covering the present moment in the business's timezone.
     */
    private static DurationBasePriceGroup getActiveGroup(List<DurationBasePriceGroup> groups, String timezoneId) {
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        Calendar now = Calendar.getInstance(timezoneId != null ? TimeZone.getTimeZone(timezoneId) : TimeZone.getDefault());
        DayOfWeek today = BusinessHoursCommonUtil.getDayOfWeek(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH),
                now.get(Calendar.YEAR));
        int minutesOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (DurationBasePriceGroup group : groups) {
            for (BusinessOpenHours duration : BusinessHoursCommonUtil.getHoursOfDay(group.getDurations(), today)) {
                if (BusinessHoursCommonUtil.isWithin(duration, minutesOfDay)) {
                    return group;
                }
            }
        }
        return null;
    }

    private static void saveItems(Context context, List<CartSingleItem> items) {
        preferences(context).edit().putString(CART_ITEMS, gson.toJson(items)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(AppPreferences.PREF_NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Exercises CartHelper, whose cart lives behind the application context, under Robolectric. Lines
 * are built from a product id, a variant SKU and price, add-ons and a quantity. They are added,
 * looked up, updated, replaced in place and removed, and after each step the totals, item counts
 * and checkout items are read back. The assertions show that lines are matched on product id,
 * variant SKU and add-on list, so one variant with different add-ons makes separate lines. The
 * last test covers duration price groups, which change a variant's price and hide the products
 * listed under them while in force.
 */
package io.jalrivik.basic.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.cache.ProductPriceCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.helper.dao.BusinessInfo.DurationBasePriceGroup;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;

@RunWith(RobolectricTestRunner.class)
public class CartHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static CartItemAddon addon(String sku, double price, int quantity) {
        return CartItemAddon.builder().addonSku(sku).name("Extra").price(price).quantity(quantity).build();
    }

    /**
     * The add-ons go into a new ArrayList rather than the fixed-size list Arrays.asList returns.
     */
    private static CartSingleItem line(String productId, String sku, double price, int quantity, CartItemAddon... addons) {
        CartSingleItem item = new CartSingleItem();
        item.setProductId(productId);
        item.setVariant(CartItemVariant.builder().typeSku(sku).typeName("Large").price(price).build());
        item.setAddons(new ArrayList<>(Arrays.asList(addons)));
        item.setQuantity(quantity);
        return item;
    }

    @Test
    public void aLineWithVariantAndAddOnsIsAddedFoundUpdatedAndRemoved() {
        // This list holds a different add-on object from the one in the cart, with the same SKU,
        // price and quantity, so the lookups below succeed only because add-ons are compared by
        // value.
        List<CartItemAddon> addons = Arrays.asList(addon("CHEESE", 1.50, 2));
        CartHelper.addItem(context, line("P1", "P1-L", 5.00, 3, addon("CHEESE", 1.50, 2)));

        // (5.00 + 1.50 x 2) x 3
        assertEquals(24.00, CartHelper.getTotal(context), 0.001);
        // The item count adds up quantities: one line of quantity 3 counts as 3.
        assertEquals(3, CartHelper.getItemCount(context));
        CartItem found = CartHelper.checkAndGetItem("P1", "P1-L", addons, CartHelper.getItems(context));
        assertNotNull(found);

        // Raising the quantity from 3 to 4 gives (5.00 + 3.00) x 4 = 32.00, and the note is stored
        // on the line.
        CartHelper.updateItem(context, "P1", "P1-L", addons, found.getQuantity() + 1, "no onions");
        assertEquals(32.00, CartHelper.getTotal(context), 0.001);
        assertEquals("no onions", CartHelper.getItems(context).get(0).getNote());

        CartHelper.removeItem(context, "P1", "P1-L", addons);
        assertTrue(CartHelper.getItems(context).isEmpty());
        assertEquals(0, CartHelper.getTotal(context), 0.001);
    }

    @Test
    public void linesDifferingOnlyInAddOnsAreKeptApartUnlessRemovedWithoutAddOns() {
        CartHelper.addItem(context, line("P1", "P1-L", 5.00, 1, addon("CHEESE", 1.50, 1)));
        CartHelper.addItem(context, line("P1", "P1-L", 5.00, 1, addon("CHEESE", 1.50, 2)));
        CartHelper.addItem(context, line("P1", "P1-S", 4.00, 1));

        // No line has a BACON add-on, so the lookup gives null even though the product and SKU
        // match.
        assertNull(CartHelper.checkAndGetItem("P1", "P1-L", Arrays.asList(addon("BACON", 1.50, 1)), CartHelper.getItems(context)));
        assertNotNull(CartHelper.checkAndGetItem("P1", "P1-L", Arrays.asList(addon("CHEESE", 1.50, 2)),
                CartHelper.getItems(context)));

        // With null add-ons, both P1-L lines go, whatever their add-ons, while P1-S stays.
        CartHelper.removeItem(context, "P1", "P1-L", null);
        assertEquals(1, CartHelper.getItems(context).size());
        assertEquals("P1-S", CartHelper.getItems(context).get(0).getVariant().getTypeSku());
    }

    @Test
    public void editingALineReplacesItInPlaceAndKeepsItsId() {
        CartHelper.addItem(context, line("P1", "P1-L", 5.00, 1));
        CartHelper.addItem(context, line("P2", "P2-L", 3.00, 1));
        String lineId = CartHelper.getItems(context).get(1).getLineItemId();

        // Position 1 replaces the second line in place and keeps its line id. The total becomes
        // 5.00 + 2.00 x 4 = 13.00.
        CartHelper.addItemV2(context, line("P2", "P2-S", 2.00, 4), 1);

        List<CartSingleItem> items = CartHelper.getItems(context);
        assertEquals(2, items.size());
        assertEquals("P2-S", items.get(1).getVariant().getTypeSku());
        assertEquals(lineId, items.get(1).getLineItemId());
        assertEquals(13.00, CartHelper.getTotal(context), 0.001);
    }

    @Test
    public void checkoutItemsLeaveOutRewardsAndNoneAddOnsAndRepeatAddOnsByQuantity() {
        CartSingleItem reward = line("R1", "R1-L", 0, 1);
        reward.setRedeemedItem(true);
        CartItemAddon none = addon("NONE-SKU", 0, 1);
        none.setName("None");
        // The line has quantity 2, one CHEESE add-on of quantity 3 and one add-on named "None".
        CartHelper.addItem(context, line("P1", "P1-L", 5.00, 2, addon("CHEESE", 1.50, 3), none));
        CartHelper.addItem(context, reward);

        // The redeemed reward line is left out and so is the "None" add-on. CHEESE appears three
        // times for its add-on quantity, not six, so the line quantity does not multiply add-on
        // ids.
        List<CheckoutItem> checkoutItems = CartHelper.getUpdatedCheckoutItems(context);

        assertEquals(1, checkoutItems.size());
        assertEquals("P1-L", checkoutItems.get(0).getVariantId());
        assertEquals(Arrays.asList("CHEESE", "CHEESE", "CHEESE"), checkoutItems.get(0).getAddOnSubTypeIds());
    }

    /** A duration price group in force all day, every day. */
    public static DurationBasePriceGroup allWeek(String id, double priceAdjustmentPercentage) {
        List<BusinessOpenHours> everyDay = new ArrayList<>();
        for (DayOfWeek day : DayOfWeek.values()) {
            BusinessOpenHours hours = new BusinessOpenHours();
            hours.setDayOfWeek(day.name());
            hours.setFrom("00:00");
            hours.setTo("00:00");
            everyDay.add(hours);
        }
        return new DurationBasePriceGroup(id, everyDay, priceAdjustmentPercentage);
    }

    @Test
    public void aDurationGroupInForceHidesItsProductsAndChangesPrices() {
        List<DurationBasePriceGroup> groups = Collections.singletonList(allWeek("HAPPY_HOUR", -20));
        ProductVariantTypeCache variant = new ProductVariantTypeCache();
        variant.setPrice(new ProductPriceCache(12.50, null, null));

        // A -20 percent adjustment gives 12.50 x 0.80 = 10.00; with no groups the base price 12.50
        // comes back.
        assertEquals(10.00, CartHelper.getDurationGroupPrice(variant, groups, "UTC", context), 0.001);
        assertEquals(12.50, CartHelper.getDurationGroupPrice(variant, null, "UTC", context), 0.001);
        // A product listed under the group in force is hidden, while one listed only under another
        // group id stays visible.
        assertFalse(CartHelper.getDurationGroupVisibility(Arrays.asList("HAPPY_HOUR"), groups, "UTC", context));
        assertTrue(CartHelper.getDurationGroupVisibility(Arrays.asList("LUNCH"), groups, "UTC", context));
    }
}

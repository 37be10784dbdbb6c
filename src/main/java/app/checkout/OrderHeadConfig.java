/*
 * Order-head configuration switches; each constant carries the exact entry name to look up in the
 * business's settings.
 */
package app.checkout;

@Deprecated
public enum OrderHeadConfig {
    GUEST_MODE_DISABLED("GuestMode.Disabled"),
    PICKUP_NOTES_DISABLED("PickUp.CheckoutNotes.Disabled"),
    DELIVERY_NOTES_DISABLED("Delivery.CheckoutNotes.Disabled"),
    DELIVERY_TIME_DISABLED("Delivery.Time.Disabled"),
    PICKUP_TIME_DISABLED("Pickup.Time.Disabled"),
    REWARDS_MANUAL_AUTO_SYNC_ENABLED("Rewards.ManualSyncOrder.Enabled"),
    REWARDS_MANUAL_ORDER_ID_TIP("Rewards.ManualSyncOrder.OrderId.Tip"),
    PRODUCT_VARIANT_POPUP_ENABLED("ProductDetailPage.Variant.Popup.Enabled");

    private final String key;

    OrderHeadConfig(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Returns the key rather than the constant name, so lookups compare stored entry names
        // against strings such as "GuestMode.Disabled".
        return this.key;
    }
}

package app.rewards;

/**
 * Told when a reward changed what the next order holds.
 */
public interface OnCartUpdateListener {

    void onCartUpdated();
}

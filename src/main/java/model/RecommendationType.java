package model;

/**
 * Where a recommendation is shown. The names are the keys of the recommendation titles in the
 * store-front configuration.
 */
public enum RecommendationType {
    UP_SELL_PRODUCT_DETAILS,
    UP_SELL_CART,
    CROSS_SELL_CART,
    CROSS_SELL_CHECKOUT
}

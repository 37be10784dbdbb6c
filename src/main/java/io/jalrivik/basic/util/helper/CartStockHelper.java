/*
 * Each out-of-stock error that names a product becomes one stock item, keeping the error's product
 * and variant ids. Names and image are filled from the cart line with the same product and variant
 * SKU, found in one read of the stored cart. When no such line exists, only the product name is
 * filled, from the cache repository.
 */
package io.jalrivik.basic.util.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.db.CacheRepository;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.response.ErrorMessage;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import io.jalrivik.basic.util.helper.dao.CartStockItem;

/**
 * Turns the out-of-stock errors of a checkout into the cart lines they name, for the reorder
 * dialog.
 */
public class CartStockHelper {

    private final CacheRepository cacheRepository;

    public CartStockHelper(CacheRepository cacheRepository) {
        this.cacheRepository = cacheRepository;
    }

    /**
     * One item per error that names a product and variant; names and image come from the cart line,
     * or from the cached product when the line is gone.
     */
    public List<CartStockItem> getCartStockItems(Activity activity, List<ErrorMessage> errorMessages) {
        List<CartStockItem> stockItems = new ArrayList<>();
        if (errorMessages == null) {
            return stockItems;
        }
        // The cart is read once, so every error is matched against the same stored lines.
        List<CartSingleItem> cartItems = CartHelper.getItems(activity);
        for (ErrorMessage errorMessage : errorMessages) {
            // A null variant id is still kept, but findLine then finds no line, so the cache
            // branch runs.
            if (errorMessage.getProductId() == null) {
                continue;
            }
            CartStockItem stockItem = new CartStockItem();
            stockItem.setProductId(errorMessage.getProductId());
            stockItem.setVariantId(errorMessage.getVariantId());
            CartSingleItem line = findLine(cartItems, errorMessage.getProductId(), errorMessage.getVariantId());
            if (line != null) {
                stockItem.setProductName(line.getProductName());
                // The variant is not null here, because findLine only returns lines that have one.
                stockItem.setVariantName(line.getVariant().getTypeName());
                stockItem.setImage(line.getImage());
            } else {
                // Variant name and image stay unset on this path, and the product name does too
                // when the product is not cached.
                ProductCache product = cacheRepository.getProduct(errorMessage.getProductId());
                if (product != null) {
                    stockItem.setProductName(product.getName());
                }
            }
            stockItems.add(stockItem);
        }
        return stockItems;
    }

    private static CartSingleItem findLine(List<CartSingleItem> cartItems, String productId, String variantId) {
        for (CartSingleItem item : cartItems) {
            // The productId is never null here, because errors without one are skipped before this
            // call. The first matching line wins.
            if (productId.equals(item.getProductId()) && item.getVariant() != null
                    && item.getVariant().getTypeSku() != null && item.getVariant().getTypeSku().equals(variantId)) {
                return item;
            }
        }
        return null;
    }
}

/*
 * Answers one switch per product, whether its note is turned off, from the additional info entry
 * named ProductNote.Disabled.
 */
package io.jalrivik.basic.util.helper;

import io.jalrivik.basic.rest.domain.cache.ProductAdditionalInfoCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;

/**
 * Per-product switches kept in the product's additional info entries (name and description).
 */
public class ProductConfigs {

    private static final String PRODUCT_NOTE_DISABLED = "ProductNote.Disabled";

    public static boolean isProductNoteDisabled(ProductCache product) {
        if (product == null || product.getAdditionalInfo() == null) {
            return false;
        }
        for (ProductAdditionalInfoCache info : product.getAdditionalInfo()) {
            if (PRODUCT_NOTE_DISABLED.equals(info.getName())) {
                // Only the first entry with that name counts; its description must read "true" in
                // any letter case, so "TRUE" disables the note and "yes" does not.
                return "true".equalsIgnoreCase(info.getDescription());
            }
        }
        // No matching entry leaves the note enabled.
        return false;
    }
}

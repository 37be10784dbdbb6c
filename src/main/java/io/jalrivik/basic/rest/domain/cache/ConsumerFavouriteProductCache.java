/*
 * Realm copy of ConsumerFavouriteProduct, built either through the Lombok builder and constructors
 * or through the copying constructor, which turns each nested object into its cache counterpart.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.jalrivik.basic.rest.domain.ConsumerFavouriteAddon;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteProduct;
import io.realm.RealmList;
import io.realm.RealmObject;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ConsumerFavouriteProductCache extends RealmObject {
    private String businessId;
    private ConsumerFavouriteProductInfoCache productInfo;
    private ConsumerFavouriteVariantCache variant;
    private RealmList<ConsumerFavouriteAddonCache> addons;

    /**
     * Requires non-null product info, because a null getProductInfo() result throws
     * NullPointerException on the next line; the business id is copied as is, even when null.
     */
    public ConsumerFavouriteProductCache(ConsumerFavouriteProduct product) {
        this.businessId = product.getBusinessId();
        this.productInfo = new ConsumerFavouriteProductInfoCache(product.getProductInfo().getId(), product.getProductInfo().getName());
        // A missing variant leaves the variant field null instead of creating an empty cache
        // object.
        if (product.getVariant() != null) {
            this.variant = new ConsumerFavouriteVariantCache(product.getVariant().getId(), product.getVariant().getName(),
                    product.getVariant().getVariantTypeName());
        }
        // Null addons leave the field null, and an empty list gives an empty RealmList; for
        // example, add-ons with ids a1 and a2 become two cache entries in that order.
        if (product.getAddons() != null) {
            this.addons = new RealmList<>();
            for (ConsumerFavouriteAddon addon : product.getAddons()) {
                this.addons.add(new ConsumerFavouriteAddonCache(addon.getId()));
            }
        }
    }
}

/*
 * Realm record of a product's full details, keyed by productId, linking a variant tree, add-on
 * groups, additional info and nutritional info.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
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
public class ProductCache extends RealmObject {
    @PrimaryKey
    private String productId;
    private String name;
    private String description;
    private double rating;
    private int comments;
    private double taxPercentage;
    /**
     * Images use RealmString wrappers instead of RealmList<String>, so each element is read
     * through getVal().
     */
    private RealmList<RealmString> images;
    private RealmList<RealmString> thumbImages;
    /**
     * A single ProductVariantCache whose types list holds the options, not a list of variant
     * groups.
     */
    private ProductVariantCache variants;
    private RealmList<ProductAddOnCache> addOns;
    private boolean alcoholicProduct;
    private boolean featured;
    private RealmList<ProductAdditionalInfoCache> additionalInfo;
    private ProductNutritionalInfoCache nutritionalInfo;
}

/*
 * Realm copy of ProductSummary, keyed by productId, with categories and tags wrapped as
 * RealmString and links, price and promotional price held as linked Realm objects.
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
public class ProductSummaryCache extends RealmObject {
    /**
     * Uses the same key name as ProductCache, but the two are separate Realm tables, so one id can
     * appear in both.
     */
    @PrimaryKey
    private String productId;
    private String name;
    private String description;
    private double ratings;
    private int comments;
    private String image;
    private String thumbImage;
    private double taxPercentage;
    private RealmList<RealmString> categories;
    private RealmList<RealmString> tags;
    private RealmList<ApiLinkCache> links;
    private ProductSummaryPriceCache price;
    private ProductPriceCache promotionalPrice;
}

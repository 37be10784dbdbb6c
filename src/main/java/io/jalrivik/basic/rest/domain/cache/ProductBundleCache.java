/*
 * Realm record of a product bundle, keyed by bundleId, with its name and description, image
 * strings, member product ids and a single bundle price.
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
public class ProductBundleCache extends RealmObject {
    /**
     * As Realm's primary key, each bundle id maps to at most one stored bundle.
     */
    @PrimaryKey
    private String bundleId;
    private String name;
    private String description;
    private RealmList<String> images;
    private RealmList<String> productIds;
    private double price;
}

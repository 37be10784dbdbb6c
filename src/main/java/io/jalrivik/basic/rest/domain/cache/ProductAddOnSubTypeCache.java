/*
 * Leaf of the add-on tree: an sku, a name, a ProductPriceCache price and a flag marking it
 * selected by default.
 */
package io.jalrivik.basic.rest.domain.cache;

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
public class ProductAddOnSubTypeCache extends RealmObject {
    private String sku;
    private String name;
    private ProductPriceCache price;
    private boolean defaultSelection;
}

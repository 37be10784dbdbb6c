package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductBundleCache;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A store's catalogue in the shape of the Realm cache: categories with their products, and bundles.
 */
@Getter
@Setter
public class BusinessCatalogueResponse {
    private String lastUpdatedTime;
    private List<BusinessCategoryCache> categories;
    private List<ProductBundleCache> bundles;
}

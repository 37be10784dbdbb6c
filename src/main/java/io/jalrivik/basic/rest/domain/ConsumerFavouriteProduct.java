/*
 * A consumer's favourite product for one business, combining product info, the chosen variant and
 * add-ons; ConsumerFavouriteProductCache copies it for Realm.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class ConsumerFavouriteProduct {
    private String businessId;
    private ConsumerFavouriteProductInfo productInfo;
    private ConsumerFavouriteVariant variant;
    private List<ConsumerFavouriteAddon> addons;
}

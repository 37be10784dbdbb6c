/*
 * Variant of a favourite product: id, name and variant type name.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConsumerFavouriteVariant {
    private String id;
    private String name;
    private String variantTypeName;
}

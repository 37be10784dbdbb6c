/*
 * Id and name of the product inside a favourite entry.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConsumerFavouriteProductInfo {
    private String id;
    private String name;
}

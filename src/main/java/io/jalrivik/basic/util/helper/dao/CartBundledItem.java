/*
 * A bundle line: adds bundle id, name, image and one price to the inherited quantity, note and
 * alcohol flag.
 */
package io.jalrivik.basic.util.helper.dao;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CartBundledItem extends CartItem {
    private String bundleId;
    private String bundleName;
    private String image;
    private double price;
}

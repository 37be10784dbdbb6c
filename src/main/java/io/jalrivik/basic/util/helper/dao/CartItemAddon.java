/*
 * One add-on on a cart line with its own price and quantity; Lombok supplies the builder,
 * accessors and both constructors, and primitive fields default to 0 or false.
 */
package io.jalrivik.basic.util.helper.dao;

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
public class CartItemAddon {
    private String label;
    private String addonSku;
    private String name;
    private String subTypeName;
    private double price;
    private int quantity;
    private boolean multiSelectable;
}

/*
 * The chosen variant of a cart line, with label, type name, SKU and price; a missing price reads
 * 0.0.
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
public class CartItemVariant {
    private String label;
    private String typeName;
    private String typeSku;
    private double price;
}

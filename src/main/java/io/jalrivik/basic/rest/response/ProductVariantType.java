/*
 * One variant type: its SKU and the names of its disabled groups.
 */
package io.jalrivik.basic.rest.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProductVariantType {
    private String sku;
    private List<String> disabledGroups;
}

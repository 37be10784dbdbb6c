/*
 * Lowest and highest price with their Currency, forming a price range.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProductSummaryPrice {
    private double lowest;
    private double highest;
    private Currency currency;
}

/*
 * Product and variant id pair that RecommendationRequest sends as base items.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProductDetailsForRecommendation {
    private String productId;
    private String variantId;
}

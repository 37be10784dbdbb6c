/*
 * Requests recommendations from a list of ProductDetailsForRecommendation entries, each a product
 * and variant id pair.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.ProductDetailsForRecommendation;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RecommendationRequest {
    private List<ProductDetailsForRecommendation> baseProductList;
}

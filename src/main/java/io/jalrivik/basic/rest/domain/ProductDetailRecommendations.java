/*
 * A list of recommended ProductResponse items together with a recommendation sub-types string;
 * ProductRecommendationResponse holds a list of these.
 */
package io.jalrivik.basic.rest.domain;

import io.jalrivik.basic.rest.response.ProductResponse;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class ProductDetailRecommendations {
    private String recommendationSubTypes;
    private List<ProductResponse> recommendedProducts;
}

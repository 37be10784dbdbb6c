/*
 * Response body that wraps a list of ProductDetailRecommendations entries.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class ProductRecommendationResponse {
    private List<ProductDetailRecommendations> recommendationResponses;
}

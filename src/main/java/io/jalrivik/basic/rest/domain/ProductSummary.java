/*
 * Catalog summary of one product: descriptive text, ratings and comment count, images, tax
 * percentage, category, tag and link lists, a price range and a promotional price.
 * ProductSummaryCache mirrors most of these fields for Realm.
 */
package io.jalrivik.basic.rest.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class ProductSummary {
    private String productId;
    private String name;
    private String description;
    private double ratings;
    private int comments;
    private String image;
    private String thumbImage;
    private double taxPercentage;
    private List<String> categories;
    private List<String> tags;
    private List<ApiLink> links;
    private ProductSummaryPrice price;
    private PromotionalPrice promotionalPrice;
    private boolean alcoholicProduct;
    private boolean featured;

    /**
     * Nested price with an amount and start and expiry dates as strings; unlike the outer class,
     * it gets Lombok empty and all-fields constructors.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class PromotionalPrice {
        private double amount;
        private String startDate;
        private String expiryDate;
    }
}

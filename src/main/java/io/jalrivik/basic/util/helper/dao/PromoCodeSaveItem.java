/*
 * A promo code together with its reservation id, built through Lombok's builder or constructors.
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
public class PromoCodeSaveItem {
    private String promoCode;
    private String promoReservationId;
}

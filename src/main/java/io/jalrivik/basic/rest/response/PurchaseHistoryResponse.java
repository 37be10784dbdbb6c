/*
 * Wraps a list of PurchaseHistory entries; the list stays null until it is set.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.PurchaseHistory;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PurchaseHistoryResponse {
    private List<PurchaseHistory> purchases;
}

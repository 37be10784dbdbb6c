/*
 * Delivery address held as a single string.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeliveryLocation {
    private String address;
}

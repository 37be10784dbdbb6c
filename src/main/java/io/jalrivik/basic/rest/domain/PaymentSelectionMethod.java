/*
 * Id and header text for one payment choice, with accessors.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaymentSelectionMethod {
    private String id;
    private String header;
}

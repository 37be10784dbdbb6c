/*
 * One error entry: a code, plus the product and variant ids it names.
 */
package io.jalrivik.basic.rest.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ErrorMessage {
    private String code;
    private String productId;
    private String variantId;
}

/*
 * Title and url string pair with Lombok getters and setters.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MerchantConfiguration {
    private String title;
    private String url;
}

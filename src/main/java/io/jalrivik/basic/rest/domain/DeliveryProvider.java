/*
 * Carries provider details as a string-to-string map.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

import java.util.Map;

@Getter
@Setter
public class DeliveryProvider {
    private Map<String, String> additionalInfo;
}

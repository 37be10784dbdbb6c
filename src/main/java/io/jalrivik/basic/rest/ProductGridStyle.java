/*
 * Holds one styleMode string with a Lombok-generated getter and setter, nothing else.
 */
package io.jalrivik.basic.rest;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProductGridStyle {
    private String styleMode;
}

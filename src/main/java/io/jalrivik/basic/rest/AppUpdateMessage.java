/*
 * Lombok-generated accessors wrap a single text field named en; there is no logic.
 */
package io.jalrivik.basic.rest;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AppUpdateMessage {
    private String en;
}

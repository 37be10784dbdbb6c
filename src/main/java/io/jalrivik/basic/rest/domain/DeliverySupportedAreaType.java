/*
 * Delivery area type enum whose only constant is WORLD_WIDE.
 */
package io.jalrivik.basic.rest.domain;

public enum DeliverySupportedAreaType {
    WORLD_WIDE
}

/*
 * Pickup option enum whose only constant is NONE.
 */
package io.jalrivik.basic.rest.domain;

public enum PickupOption {
    NONE
}

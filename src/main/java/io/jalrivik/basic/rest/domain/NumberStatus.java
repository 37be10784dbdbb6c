/*
 * Mobile number with its verification state, which the nested enum limits to pending or verified.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NumberStatus {
    private String mobileNumber;
    private Status status;

    public enum Status {
        PENDING_VERIFICATION,
        VERIFIED
    }
}

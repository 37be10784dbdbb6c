/*
 * Mobile number to verify, plus a boolean retry flag.
 */
package io.jalrivik.basic.rest.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NumberVerificationRequest {
    private String mobileNumber;
    private boolean retry;
}

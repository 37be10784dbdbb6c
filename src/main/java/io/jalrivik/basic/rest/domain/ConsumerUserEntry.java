/*
 * Consumer profile fields, with birthday kept as a string and an email-promotion consent flag.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConsumerUserEntry {
    private String firstName;
    private String lastName;
    private String username;
    private String msisdn;
    private String birthday;
    /**
     * Lombok drops the is prefix on boolean fields, so the accessors are
     * isAgreedToEmailPromotions() and setAgreedToEmailPromotions().
     */
    private boolean isAgreedToEmailPromotions;
}

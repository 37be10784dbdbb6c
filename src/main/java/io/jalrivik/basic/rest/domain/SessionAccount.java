/*
 * Account username and msisdn with three flags: msisdn verified, email verified and enrolled for
 * rewards.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SessionAccount {
    private String username;
    private String msisdn;
    private boolean msisdnVerified;
    private boolean emailVerified;
    private boolean enrolledForRewards;
}

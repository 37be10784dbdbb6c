package app.auth;

import lombok.Builder;
import lombok.Getter;

/**
 * The profile entered on sign-up; the credentials travel beside it.
 */
@Getter
@Builder
public class SignUpDetails {
    private String fullName;
    private String surName;
    private String mobileNumber;
    private String birthday;
    private boolean marketOptIn;
    private boolean rewardsEnrollmentAccepted;
}

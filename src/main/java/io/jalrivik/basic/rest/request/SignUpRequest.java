/*
 * Sign-up body built through Lombok's builder: names, msisdn, credentials, a birthday as plain
 * text, two consent flags and a list of notification channels.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class SignUpRequest {
    private String firstName;
    private String lastName;
    private String msisdn;
    private String username;
    private String password;
    private String birthday;
    /**
     * Lombok drops the is prefix here, so the setter is setAgreedToEmailPromotions.
     */
    private boolean isAgreedToEmailPromotions;
    private boolean isAgreedForRewardsEnrollment;
    private List<ConsumerNotificationChannel> consumerNotificationChannels;
}

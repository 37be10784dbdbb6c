/*
 * Sign-in body of username, password, notification channel and grant type, set through the Lombok
 * builder or setters; nothing here validates or encodes them.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class SignInRequest {
    private String username;
    private String password;
    private ConsumerNotificationChannel consumerNotificationChannel;
    private String grantType;
}

/*
 * Builder-made body pairing a refresh token with the grant type to send.
 */
package io.jalrivik.basic.rest.request;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class TokenRefreshRequest {
    private String refreshToken;
    private String grantType;
}

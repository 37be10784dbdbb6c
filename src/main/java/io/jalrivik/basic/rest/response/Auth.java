/*
 * Access and refresh tokens, with an expiresIn count held as a long.
 */
package io.jalrivik.basic.rest.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Auth {
    private String accessToken;
    private String refreshToken;
    private long expiresIn;
}

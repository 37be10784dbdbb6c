package app.auth;

import io.jalrivik.basic.rest.response.Auth;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The stored session tokens; expiresAt is when the access token runs out.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class AuthToken {
    private String accessToken;
    private String refreshToken;
    private Date expiresAt;

    /**
     * expiresIn of the response is in seconds from now.
     */
    public static AuthToken from(Auth auth) {
        Date expiresAt = new Date(System.currentTimeMillis() + auth.getExpiresIn() * 1000L);
        return new AuthToken(auth.getAccessToken(), auth.getRefreshToken(), expiresAt);
    }
}

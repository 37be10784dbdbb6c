package app.auth;

import lombok.Builder;
import lombok.Getter;

/**
 * What the user signs in with.
 */
@Getter
@Builder
public class Credentials {
    private String email;
    private String password;
}

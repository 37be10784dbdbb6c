/*
 * Sign-up result: a token, an Auth token pair and the session account; unlike sign-in, it has no
 * warnings.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.SessionAccount;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SignUpResponse {
    private String token;
    private Auth auth;
    private SessionAccount account;
}

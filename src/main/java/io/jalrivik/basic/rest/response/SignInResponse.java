/*
 * Sign-in result: a token, an Auth token pair, the session account, and any warnings as
 * ErrorMessage entries.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.SessionAccount;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SignInResponse {
    private String token;
    private Auth auth;
    private SessionAccount account;
    private List<ErrorMessage> warnings;
}

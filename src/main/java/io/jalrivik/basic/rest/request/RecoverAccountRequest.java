/*
 * Code, username and password strings, assembled with Lombok's builder.
 */
package io.jalrivik.basic.rest.request;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class RecoverAccountRequest {
    private String code;
    private String username;
    private String password;
}

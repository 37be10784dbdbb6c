/*
 * Current and new password, set only through the builder, since there are no setters.
 */
package io.jalrivik.basic.rest.request;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ChangePasswordRequest {
    private String currentPassword;
    private String newPassword;
}

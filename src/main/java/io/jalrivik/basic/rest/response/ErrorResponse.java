/*
 * Error body: a top-level code, a message and extra details, plus a list of per-item ErrorMessage
 * entries.
 */
package io.jalrivik.basic.rest.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ErrorResponse {
    private String code;
    private String message;
    private String additionalErrorDetails;
    private List<ErrorMessage> errors;
}

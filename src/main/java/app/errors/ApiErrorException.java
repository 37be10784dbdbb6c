package app.errors;

import io.jalrivik.basic.rest.response.ErrorResponse;

/**
 * The server answered with an error; the code and body are the server's.
 */
public class ApiErrorException extends AppError {
    private final ErrorResponse errorResponse;

    public ApiErrorException(String errorCode, String displayMessage, ErrorResponse errorResponse, Throwable cause) {
        super(errorCode, displayMessage, cause);
        this.errorResponse = errorResponse;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }
}

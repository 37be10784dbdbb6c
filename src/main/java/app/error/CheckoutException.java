package app.error;

import app.errors.AppError;
import io.jalrivik.basic.rest.response.ErrorMessage;

import java.util.Collections;
import java.util.List;

/**
 * The server refused the order; getErrors lists the entries it reported (e.g. items out of stock).
 */
public class CheckoutException extends AppError {
    private final List<ErrorMessage> errors;

    public CheckoutException(String code, String displayMessage, List<ErrorMessage> errors, Throwable cause) {
        super(code, displayMessage, cause);
        this.errors = errors != null ? errors : Collections.emptyList();
    }

    public String getCode() {
        return getErrorCode();
    }

    public List<ErrorMessage> getErrors() {
        return errors;
    }
}

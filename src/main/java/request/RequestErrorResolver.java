package request;

import app.errors.AppError;
import io.jalrivik.basic.rest.response.ErrorResponse;

/**
 * Turns a server error of one call into the error its screen handles.
 */
public interface RequestErrorResolver {
    AppError resolve(Throwable error, ErrorResponse errorResponse);
}

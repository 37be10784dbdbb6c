/*
 * Turns a failed call and its parsed error body into an AppError. A call without a coded body goes
 * to AppError.from; a coded one gets a message chosen by its code and goes through create.
 * Subclasses override create to return another type, as checkout does. message and fallback return
 * this, so the factories chain them right after construction.
 */
package app.errors;

import android.content.Context;

import io.jalrivik.basic.rest.response.ErrorResponse;

import java.util.HashMap;
import java.util.Map;

import request.RequestErrorResolver;

/**
 * Resolves a server error body by its code: codes given a message here show that string, others
 * the server's message, or the fallback when the server sent none.
 */
public class ResponseErrors implements RequestErrorResolver {
    private final Context context;
    /**
     * Maps a code to a string resource. A mapped code wins over the server's own message.
     */
    private final Map<String, Integer> messages = new HashMap<>();
    private String fallback;

    public ResponseErrors(Context context) {
        this.context = context;
        // The default fallback is the internal-error string; fallback() replaces it.
        this.fallback = context.getString(io.applova.standalone.pkgBIZ_12j1172370e.R.string.internal_error);
    }

    public ResponseErrors message(String code, int messageRes) {
        messages.put(code, messageRes);
        return this;
    }

    public ResponseErrors fallback(String message) {
        this.fallback = message;
        return this;
    }

    @Override
    public AppError resolve(Throwable error, ErrorResponse errorResponse) {
        // A missing body or a missing code skips all code mapping.
        if (errorResponse == null || errorResponse.getCode() == null) {
            return AppError.from(error, context);
        }
        String code = errorResponse.getCode();
        String message = errorResponse.getMessage();
        // For example, with BIS-E-1001 mapped, its resource string shows even when the server sent
        // text. An unmapped code with a null or empty message gets the fallback.
        if (messages.containsKey(code)) {
            message = context.getString(messages.get(code));
        } else if (message == null || message.isEmpty()) {
            message = fallback;
        }
        return create(code, message, errorResponse, error);
    }

    protected AppError create(String code, String message, ErrorResponse errorResponse, Throwable cause) {
        return new ApiErrorException(code, message, errorResponse, cause);
    }
}

package errors;

import android.content.Context;

import app.errors.ApiErrorException;
import app.errors.AppError;
import request.RequestErrorResolver;

/**
 * Maps the errors of a network call into AppErrors; with request headers, a server error is
 * resolved into the error that call's screen handles.
 */
public class ErrorMapper {
    private final Context context;

    public ErrorMapper() {
        this(null);
    }

    public ErrorMapper(Context context) {
        this.context = context;
    }

    public AppError map(Throwable error) {
        return AppError.from(error, context);
    }

    public AppError mapWithHeaders(Throwable error, RequestErrorResolver headers) {
        AppError mapped = map(error);
        if (headers != null && mapped instanceof ApiErrorException) {
            return headers.resolve(mapped, ((ApiErrorException) mapped).getErrorResponse());
        }
        return mapped;
    }
}

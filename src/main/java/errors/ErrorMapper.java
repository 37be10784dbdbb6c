package errors;

import android.content.Context;

import app.errors.ApiErrorException;
import app.errors.AppError;
import request.RequestErrorResolver;

/**
 * Maps the errors of a network call into AppErrors; with an error resolver, a server error is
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

    public AppError mapWithResolver(Throwable error, RequestErrorResolver errorResolver) {
        AppError mapped = map(error);
        if (errorResolver != null && mapped instanceof ApiErrorException) {
            return errorResolver.resolve(mapped, ((ApiErrorException) mapped).getErrorResponse());
        }
        return mapped;
    }
}

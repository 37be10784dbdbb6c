package app.errors;

import android.content.Context;

import com.google.gson.Gson;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.response.ErrorResponse;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * The error the screens receive: a code the app can switch on and a message it can show.
 */
public class AppError extends RuntimeException {
    public static final String INTERNAL_ERROR = "INTERNAL_ERROR";
    public static final String NETWORK_ERROR = "NETWORK_ERROR";

    private final String errorCode;
    private final String displayMessage;

    public AppError(String errorCode, String displayMessage) {
        this(errorCode, displayMessage, null);
    }

    public AppError(String errorCode, String displayMessage, Throwable cause) {
        super(displayMessage, cause);
        this.errorCode = errorCode;
        this.displayMessage = displayMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getErrorMessage() {
        return displayMessage;
    }

    /**
     * An AppError is returned as it is. An HTTP error becomes an ApiErrorException carrying the
     * server's error body, an I/O failure a NetworkErrorException, anything else an internal error.
     * The context gives the messages; without one the server's or the throwable's text is used.
     */
    public static AppError from(Throwable error, Context context) {
        if (error instanceof AppError) {
            return (AppError) error;
        }
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            ErrorResponse errorResponse = readErrorBody(httpException);
            String code = errorResponse != null && errorResponse.getCode() != null
                    ? errorResponse.getCode() : String.valueOf(httpException.code());
            String message = errorResponse != null ? errorResponse.getMessage() : null;
            if (message == null || message.isEmpty()) {
                message = context != null ? context.getString(R.string.internal_error) : httpException.getMessage();
            }
            return new ApiErrorException(code, message, errorResponse, error);
        }
        if (error instanceof IOException) {
            String message = context != null
                    ? context.getString(R.string.payment_common_internet_connection_issue) : error.getMessage();
            return new NetworkErrorException(message, error);
        }
        String message = context != null ? context.getString(R.string.internal_error) : String.valueOf(error.getMessage());
        return new AppError(INTERNAL_ERROR, message, error);
    }

    private static ErrorResponse readErrorBody(HttpException httpException) {
        if (httpException.response() == null || httpException.response().errorBody() == null) {
            return null;
        }
        try {
            return new Gson().fromJson(httpException.response().errorBody().string(), ErrorResponse.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

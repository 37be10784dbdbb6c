package app.errors;

/**
 * The server could not be reached; the call may be retried.
 */
public class NetworkErrorException extends AppError {
    public NetworkErrorException(String displayMessage, Throwable cause) {
        super(NETWORK_ERROR, displayMessage, cause);
    }
}

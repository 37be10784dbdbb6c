package task;

/**
 * Receives a background task's result on the main thread: the parsed answer, an ErrorResponse, or
 * null when the call failed.
 */
public interface TaskCallback {

    void onTaskCompleted(Object result);
}

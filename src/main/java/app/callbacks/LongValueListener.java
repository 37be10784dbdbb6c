/*
 * Declares a callback that is handed a new long value through onValueChanged.
 */
package app.callbacks;

public interface LongValueListener {
    public void onValueChanged(long value);
}

/*
 * Abstraction for running a Producer and returning its value.
 */
package app.async;

public interface ResultCallbackRunner {

    <T> T execute(Producer<T> producer);

    interface Producer<T> {

        T produce();
    }
}

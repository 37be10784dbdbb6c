/*
 * Marks callbacks as disposable through RxJava's Disposable, adding no members of its own.
 */
package app.callback;

import io.reactivex.disposables.Disposable;

public interface Callback<T> extends Disposable{

}

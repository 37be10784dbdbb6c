package app.callback;

import app.common.Disposable;

/**
 * Adds no members to Disposable; T is not used in this body.
 */
public interface Callback<T> extends Disposable{

}

/*
 * Fetch callback: receives the loaded value with a null exception, or null with the error.
 */
package com.path.model;

public interface ResultListener<T> {

    public void onResult(T result, Exception exception);

}

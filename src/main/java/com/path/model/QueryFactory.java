/*
 * Builds a new query whenever the one-entry slot of a ReusableQuery is empty.
 */
package com.path.model;

public interface QueryFactory<T> {
    public T getQuery();
}

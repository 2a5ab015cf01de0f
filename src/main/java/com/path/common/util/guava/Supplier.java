/*
 * A single-method interface whose get returns a value of type T.
 */
package com.path.common.util.guava;

public interface Supplier<T> {
    T get();
}

package com.path.common.util.guava;

/**
 * Decides for an input whether it matches, after Guava's Predicate.
 */
public interface Predicate<T> {
    boolean apply(T input);
}

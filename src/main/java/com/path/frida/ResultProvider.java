package com.path.frida;

/**
 * Hands out an empty result to draw into.
 */
public interface ResultProvider<T> {
    T obtain();
}

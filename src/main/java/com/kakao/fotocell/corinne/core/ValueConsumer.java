/*
 * Single-method callback that receives one value.
 */
package com.kakao.fotocell.corinne.core;

public interface ValueConsumer<T> {
    void accept(T value);
}

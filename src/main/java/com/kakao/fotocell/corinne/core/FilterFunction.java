/*
 * Generic function that maps a keyed set of values to one result.
 */
package com.kakao.fotocell.corinne.core;

import java.util.Map;

public interface FilterFunction<T> {
    T apply(Map<String, T> params);
}

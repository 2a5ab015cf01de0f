/*
 * Lets an object take over the non-null fields of another object of type T.
 */
package com.path.server.path.model2;

public interface SupportsUpdateNotNull<T> {
    void updateNotNull(T another);
}

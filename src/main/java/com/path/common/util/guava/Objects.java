package com.path.common.util.guava;

import javax.annotation.Nullable;

/**
 * Object helpers, after Guava's Objects.
 */
public final class Objects {
    private Objects() {
    }

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
        return first != null ? first : Preconditions.checkNotNull(second);
    }
}

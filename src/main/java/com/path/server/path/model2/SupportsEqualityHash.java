/*
 * Declares a string that stands for an object's equality, and Helper compares single objects or
 * lists by that string instead of by equals.
 */
package com.path.server.path.model2;

import java.util.List;
import org.apache.commons.lang3.StringUtils;

public interface SupportsEqualityHash {
    String getEqualityHash();

public static class Helper {
    /**
     * The same reference, including both null, is equal and a single null is not; two objects
     * whose hashes are both null also count as equal, because StringUtils.equals treats two nulls
     * as equal.
     */
    public static boolean equals(SupportsEqualityHash a, SupportsEqualityHash b) {
        if (a == b) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        return StringUtils.equals(a.getEqualityHash(), b.getEqualityHash());
    }

    /**
     * The lists must match in size and element by element in order, so the same items in a
     * different order are unequal.
     */
    public static boolean equals(List<? extends SupportsEqualityHash> a, List<? extends SupportsEqualityHash> b) {
        if (a == b) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        if (a.size() != b.size()) {
            return false;
        }

        for (int i = 0; i < a.size(); i++) {
            if (!equals(a.get(i), b.get(i))) {
                return false;
            }
        }

        return true;
    }
}
}

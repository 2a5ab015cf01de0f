/*
 * Converts between null and empty strings and provides padding and repetition helpers. Each
 * padding or repeat method rejects a null string through Preconditions.checkNotNull.
 */
package com.path.common.util.guava;

import javax.annotation.Nullable;

public final class Strings {
    private Strings() {
    }

    public static String nullToEmpty(@Nullable String string) {
        return string == null ? "" : string;
    }

    @Nullable
    public static String emptyToNull(@Nullable String string) {
        return isNullOrEmpty(string) ? null : string;
    }

    public static boolean isNullOrEmpty(@Nullable String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Prepends padChar until the length reaches minLength, so padStart("7", 3, '0') gives "007". A
     * string that is already long enough, or a minLength of zero or less, comes back as the same
     * object.
     */
    public static String padStart(String string, int minLength, char padChar) {
        Preconditions.checkNotNull(string);
        if (string.length() < minLength) {
            StringBuilder sb = new StringBuilder(minLength);
            for (int i = string.length(); i < minLength; i++) {
                sb.append(padChar);
            }
            sb.append(string);
            string = sb.toString();
        }
        return string;
    }

    /**
     * Works like padStart but appends, so padEnd("ab", 4, '.') gives "ab..".
     */
    public static String padEnd(String string, int minLength, char padChar) {
        Preconditions.checkNotNull(string);
        if (string.length() < minLength) {
            StringBuilder sb = new StringBuilder(minLength);
            sb.append(string);
            for (int i = string.length(); i < minLength; i++) {
                sb.append(padChar);
            }
            string = sb.toString();
        }
        return string;
    }

    /**
     * A negative count fails the argument check. A count of zero gives an empty string, and
     * repeat("ab", 3) gives "ababab".
     */
    public static String repeat(String string, int count) {
        Preconditions.checkNotNull(string);
        Preconditions.checkArgument(count >= 0, "invalid count: %s", Integer.valueOf(count));
        StringBuilder sb = new StringBuilder(string.length() * count);
        for (int i = 0; i < count; i++) {
            sb.append(string);
        }
        return sb.toString();
    }
}

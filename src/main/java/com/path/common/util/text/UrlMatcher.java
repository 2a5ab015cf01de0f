package com.path.common.util.text;

import android.text.Editable;

/**
 * Helpers for text typed or shown around links: domain checks and cleaning typed text before it
 * is sent.
 */
public class UrlMatcher {

    /**
     * True when the domain contains the given part; a null domain contains nothing.
     */
    public static boolean contains(String domain, String part) {
        return domain != null && part != null && domain.contains(part);
    }

    /**
     * Removes leading and trailing whitespace in place, keeping the spans on the rest, so text
     * of only spaces becomes empty.
     */
    public static Editable normalize(Editable text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        text.delete(end, text.length());
        int start = 0;
        while (start < text.length() && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        text.delete(0, start);
        return text;
    }
}

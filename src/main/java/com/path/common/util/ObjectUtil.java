package com.path.common.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Null-safe helpers for comparing objects and handling text.
 */
public class ObjectUtil {

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Text is compared by its characters, so a String and an Editable holding the same text are
     * equal; two nulls are equal.
     */
    public static boolean equal(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }

    /**
     * True for null or text of length zero.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The object's text; null gives the empty string.
     */
    public static String asString(Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * The items' texts with the separator between them; a null item gives "null".
     */
    public static String join(String separator, Iterable<?> items) {
        StringBuilder sb = new StringBuilder();
        Iterator<?> iterator = items.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Splits the text at each occurrence of the separator into a new collection of the given
     * type; empty text gives an empty collection.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <C extends Collection> C split(String text, String separator, Class<C> type)
            throws InstantiationException, IllegalAccessException {
        C result = type.newInstance();
        if (isEmpty(text)) {
            return result;
        }
        int start = 0;
        int found;
        while ((found = text.indexOf(separator, start)) != -1) {
            result.add(text.substring(start, found));
            start = found + separator.length();
        }
        result.add(text.substring(start));
        return result;
    }

    /**
     * A version name as shown to users: trailing ".0" parts after major.minor are dropped, so
     * "8.0.0" reads "8.0" and "8.1.2" stays as is.
     */
    public static String formatVersion(String version) {
        String formatted = version;
        while (formatted.endsWith(".0") && formatted.indexOf('.') != formatted.lastIndexOf('.')) {
            formatted = formatted.substring(0, formatted.length() - 2);
        }
        return formatted;
    }
}

package com.path.common.util.guava;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text at a fixed separator, after Guava's Splitter. Empty pieces are kept.
 */
public final class Splitter {
    private final String separator;

    private Splitter(String separator) {
        Preconditions.checkArgument(separator.length() != 0, "The separator may not be the empty string.");
        this.separator = separator;
    }

    public static Splitter on(String separator) {
        return new Splitter(separator);
    }

    public Iterable<String> split(CharSequence sequence) {
        String text = sequence.toString();
        List<String> pieces = new ArrayList<String>();
        int start = 0;
        int found;
        while ((found = text.indexOf(separator, start)) != -1) {
            pieces.add(text.substring(start, found));
            start = found + separator.length();
        }
        pieces.add(text.substring(start));
        return pieces;
    }
}

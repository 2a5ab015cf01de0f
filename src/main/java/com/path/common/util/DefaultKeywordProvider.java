package com.path.common.util;

import java.util.Locale;

/**
 * Keywords of an item taken from its toString, lowercased with single spaces between words.
 */
public class DefaultKeywordProvider<T> implements KeywordProvider<T> {
    @Override
    public String getLowercaseKeywords(T item) {
        return String.valueOf(item).toLowerCase(Locale.getDefault()).trim().replaceAll("\\s+", " ");
    }
}

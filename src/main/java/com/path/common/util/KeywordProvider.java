package com.path.common.util;

/**
 * Supplies an item's space-separated, lowercased keywords for keyword filtering.
 */
public interface KeywordProvider<T> {
    public String getLowercaseKeywords(T item);
}

/*
 * Provides one shared keyword source for list filtering, returning each MessageableListSource's
 * own search string as its keywords.
 */
package com.path.base.fragments;

import com.path.common.util.KeywordProvider;

class SearchKeyExtractor implements KeywordProvider {
    private static SearchKeyExtractor instance;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot both see null and
     * create two.
     */
    public static synchronized SearchKeyExtractor getInstance() {
        if (instance == null) {
            instance = new SearchKeyExtractor();
        }
        return instance;
    }

    private SearchKeyExtractor() {
    }

    @Override
    public String getLowercaseKeywords(Object o) {
        return getSearchString((MessageableListSource) o);
    }
    public String getSearchString(MessageableListSource sourceItem) {
        return sourceItem.getSearchString();
    }
}

package com.path.base.fragments;

import com.path.common.util.ListUtils$FullTextSearchHandler;

/**
 * Stateless, so a single shared instance serves every search.
 */
class AlphabeticUsersSectionAdapter$SearchHandler implements ListUtils$FullTextSearchHandler {

    private AlphabeticUsersSectionAdapter$SearchHandler() {}

    private static AlphabeticUsersSectionAdapter$SearchHandler instance = null;
    /**
     * Synchronized lazy creation, so concurrent first calls still build only one instance.
     */
    public static synchronized AlphabeticUsersSectionAdapter$SearchHandler getInstance() {
        if (instance == null) {
            instance = new AlphabeticUsersSectionAdapter$SearchHandler();
        }
        return instance;
    }

    @Override
    public String getLowercaseKeywords(final Object o) {
        return searchKeywords((MessageableListSource)o);
    }

    public String searchKeywords(final MessageableListSource row) {
        return row.getSearchString();
    }
}

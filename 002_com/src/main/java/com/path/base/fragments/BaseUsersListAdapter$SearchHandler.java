package com.path.base.fragments;

import com.path.common.util.ListUtils$FullTextSearchHandler;

/**
 * One shared stateless instance is used by all adapters.
 */
class BaseUsersListAdapter$SearchHandler implements ListUtils$FullTextSearchHandler {
    private static BaseUsersListAdapter$SearchHandler instance;

    public static synchronized BaseUsersListAdapter$SearchHandler getInstance() {
        if (instance == null) {
            instance = new BaseUsersListAdapter$SearchHandler();
        }
        return instance;
    }

    private BaseUsersListAdapter$SearchHandler() {
    }

    public String getSearchKeywords(MessageableListSource model) {
        return model.getSearchString();
    }

    @Override
    public String getLowercaseKeywords(Object model) {
        // The search string is returned as is, not lowercased here.
        return getSearchKeywords((MessageableListSource) model);
    }
}

package com.path.base.fragments;

import java.util.Comparator;

/**
 * Sorts nulls first, then by search string ignoring case.
 */
class BaseUsersListAdapter$NameComparator implements Comparator {
    @Override public int compare(Object o, Object t1) {
        return compareModels((MessageableListSource) o, (MessageableListSource) t1);
    }

    public int compareModels(MessageableListSource lhsModel, MessageableListSource rhsModel) {
        if (lhsModel == null || rhsModel == null) {
            if ( lhsModel != null ){
                return 1;
            }
            // Two nulls are equal; only the right null ranks the left higher.
            return rhsModel != null ? -1 : 0;
        }
        return compareNames(lhsModel.getSearchString(),rhsModel.getSearchString());
    }

    protected int compareNames(String name, String name2) {
        // Throws if either search string is null.
        return name.compareToIgnoreCase(name2);
    }
}

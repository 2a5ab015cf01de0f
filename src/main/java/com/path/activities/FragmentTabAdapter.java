/*
 * Pager adapter that builds one RxBaseFragment per listed class and lets callers open, close or
 * toggle search on the page at an index. It finds existing pages through the FragmentManager by a
 * tag derived from the position, and the search calls act only when that page implements
 * SearchableFragment. Errors during creation or search handling are logged instead of thrown.
 */
package com.path.activities;

import com.path.common.util.guava.Maps;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.path.base.activities.composers.SearchableFragment;
import com.path.base.fragments.RxBaseFragment;
import com.path.common.util.Logger;

import java.util.List;
import java.util.Map;

class FragmentTabAdapter extends FragmentPagerAdapter {
    /**
     * List order defines page positions and the page count.
     */
    private final List<Class<? extends RxBaseFragment>> fragmentClasses;
    private final FragmentManager fragmentManager;

    /**
     * Per-class arguments attached when a page is created; a class with no entry gets null
     * arguments.
     */
    private Map<Class<? extends RxBaseFragment>, Bundle> argsByClass = Maps.newHashMap();

    public FragmentTabAdapter(FragmentManager fragmentManager, List<Class<? extends RxBaseFragment>> fragmentClasses) {
        super(fragmentManager);
        this.fragmentClasses = fragmentClasses;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Fragment getItem(int i) {
        try {
            // A page is built only when none is registered under its tag, and the class is
            // instantiated reflectively through its no-argument constructor.
            if (getFragmentAt(i) == null) {
                RxBaseFragment fragment = fragmentClasses.get(i).newInstance();
                fragment.setArguments(argsByClass.get(fragmentClasses.get(i)));
                return fragment;
            }
        } catch (Exception e) {
            // Reflection failures, such as a missing public constructor, are logged and yield
            // null.
            Logger.error(e, "Unable to instantiate fragment");
        }
        return null;

    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    private Fragment getFragmentAt(int index) {
        // Lookups depend on makeTag producing the exact tag the pager used when adding the page;
        // any mismatch returns null, and the search methods then do nothing.
        return fragmentManager.findFragmentByTag(makeTag(index));
    }

    private String makeTag(int position) {
        return "android:switcher:" + 2131297654 + ":" + position;
    }

    public void toggleSearch(int index) {
        // Flips the page's current state; a missing or non-searchable page counts as closed, so
        // toggling calls openSearch.
        if (isSearchOpen(index)) {
            closeSearch(index);
        } else {
            openSearch(index);
        }
    }

    public void openSearch(int index) {
        try {
            Fragment fragment = getFragmentAt(index);
            if (fragment instanceof SearchableFragment) {
                ((SearchableFragment) fragment).setSearchOpen(true);
            }
        } catch (Throwable t) {
            Logger.error(t, "Unable to open search for fragment index %d", index);
        }
    }

    public void closeSearch(int index) {
        try {
            Fragment fragment = getFragmentAt(index);
            if (fragment instanceof SearchableFragment) {
                ((SearchableFragment) fragment).setSearchOpen(false);
            }
        } catch (Throwable t) {
            Logger.error(t, "Unable to open search for fragment index %d", index);
        }
    }

    private boolean isSearchOpen(int index) {
        try {
            Fragment fragment = getFragmentAt(index);
            // Any lookup error is logged and treated as closed.
            if (fragment instanceof SearchableFragment
                    && ((SearchableFragment) fragment).isSearchOpen()) {
                return true;
            }
        } catch (Throwable t) {
            Logger.error(t, "Unable to determine search state for fragment index %d", index);
        }

        return false;
    }
}

/*
 * Supplies search page fragments to a ViewPager from a list of fragment classes, creating each one
 * by reflection with optional per-class arguments. Existing fragments are found by the tag format
 * FragmentPagerAdapter uses, built from the view_pager id and the position. The search toggles act
 * on the fragment found there only if it implements SearchableFragment. Errors while creating
 * fragments or switching search are logged rather than thrown.
 */
package com.path.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.path.R;
import com.path.base.activities.composers.SearchableFragment;
import com.path.base.fragments.RxBaseFragment;
import com.path.common.util.Logger;
import com.path.common.util.guava.Maps;

import java.util.List;
import java.util.Map;

class SearchPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * A class with no entry here gets null passed to setArguments.
     */
    private Map<Class<? extends RxBaseFragment>, Bundle> fragmentArgs = Maps.newHashMap();
    private final List<Class<? extends RxBaseFragment>> fragmentClasses;
    private final FragmentManager fragmentManager;

    public SearchPagerAdapter(FragmentManager fm, List<Class<? extends RxBaseFragment>> fragmentClasses) {
        super(fm);
        this.fragmentClasses = fragmentClasses;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int i) {
        try {
            // Returns null when a fragment with this position's tag already exists, and also when
            // creating a new one fails.
            if (findFragment(i) == null) {
                // newInstance needs an accessible no-argument constructor; otherwise the exception
                // is logged and null is returned.
                RxBaseFragment fragment = fragmentClasses.get(i).newInstance();
                    fragment.setArguments(fragmentArgs.get(fragmentClasses.get(i)));
                return fragment;
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.error(e, "Unable to instantiate fragment");
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    private Fragment findFragment(int fragmentPosition) {
        return fragmentManager.findFragmentByTag(makeFragmentTag(fragmentPosition));
    }

    private String makeFragmentTag(int index) {
        return "android:switcher:" +R.id.view_pager+ ":" + index;
    }

    /**
     * A missing or non-searchable fragment reads as inactive, so the call goes to enableSearch,
     * which then does nothing.
     */
    public void toggleSearch(int position) {
        if (isSearchActive(position)) {
            disableSearch(position);
        } else {
            enableSearch(position);
        }
    }

    public void enableSearch(int position) {

            try {
                Fragment fragment = findFragment(position);
                if (fragment instanceof SearchableFragment) {
                    ((SearchableFragment)fragment).setSearchOpen(true);
                }
            }
            catch (Throwable e) {
                Logger.error(e, "Unable to open search for fragment index %d", position);
            }
    }

    public void disableSearch(int position) {
        try {
            Fragment fragment = findFragment(position);
            if (fragment instanceof SearchableFragment) {
                ((SearchableFragment)fragment).setSearchOpen(false);
            }
        }
        catch (Throwable e) {
            Logger.error(e, "Unable to open search for fragment index %d", position);
        }
    }

    /**
     * Any lookup failure is logged and reported as inactive.
     */
    private boolean isSearchActive(int position) {
        try {
            Fragment fragment = findFragment(position);
            return fragment instanceof SearchableFragment &&
                    ((SearchableFragment)fragment).isSearchOpen();
        }
        catch (Throwable e) {
            Logger.error(e, "Unable to determine search state for fragment index %d", position);
        }
        return false;
    }
}

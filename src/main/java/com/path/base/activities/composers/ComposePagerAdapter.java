/*
 * Creates the compose pages from a list of fragment classes, each built by its no-argument
 * constructor with any arguments stored for its class. Search and moment commands are forwarded to
 * the page fragment already created at a position, found again by the tag FragmentPagerAdapter
 * gives it. The adapter also times how long each page stays primary and reports that through
 * App.coordinator when a page of another class takes over.
 */
package com.path.base.activities.composers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.RxBaseFragment;
import com.path.common.util.Logger;
import com.path.common.util.guava.Maps;

import java.util.List;
import java.util.Map;

class ComposePagerAdapter extends FragmentPagerAdapter {
    private final List<Class<? extends RxBaseFragment>> fragmentClasses;

    private final FragmentManager fragmentManager;

    /**
     * Arguments are keyed by fragment class and reach a page only when getItem builds it, so they
     * must be set before that page is first created.
     */
    private Map<Class <? extends RxBaseFragment>, Bundle> fragmentArguments = Maps.newHashMap();

    /**
     * The page object last made primary, and the System.currentTimeMillis() value when it became
     * primary.
     */
    private Object currentItem;
    private long currentItemTime;

    public ComposePagerAdapter(FragmentManager fm, List<Class<? extends RxBaseFragment>> fragmentClasses) {
        super(fm);
        this.fragmentClasses = fragmentClasses;
        this.fragmentManager = fm;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Reporting needs both pages to exist with different classes, so re-selecting a page, or a
        // page of the same class, records nothing; classes outside these four are not reported.
        if(null != currentItem  && null != object
                && !currentItem.getClass().getName().equals(object.getClass().getName())){
            if(currentItem instanceof ComposeMusicFragment) {
                App.coordinator.trackTimedEvent("media_list", "music_list", currentItemTime);
            } else if(currentItem instanceof ComposeMovieFragment) {
                App.coordinator.trackTimedEvent("media_list", "movies_list", currentItemTime);
            } else if(currentItem instanceof ComposeBookFragment) {
                App.coordinator.trackTimedEvent("media_list", "books_list", currentItemTime);
            } else if(currentItem instanceof ComposeTvFragment) {
                App.coordinator.trackTimedEvent("media_list", "tv_list", currentItemTime);
            }
        }
        if (currentItem != object) {
            currentItem = object;
            // The timer restarts only when a different page becomes primary.
            currentItemTime = System.currentTimeMillis();
        }
    }

    @Override
    public Fragment getItem(int position) {
        try {
            RxBaseFragment fragment = fragmentClasses.get(position).newInstance();
            // A class with no stored arguments gets null arguments.
            fragment.setArguments(fragmentArguments.get(fragmentClasses.get(position)));
            return fragment;
        } catch (Exception e) {
            Logger.error(e, "Unable to instantiate fragment", new Object[0]);
            return null;
        }
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    private Fragment findFragment(int position) {
        return fragmentManager.findFragmentByTag(fragmentTag(position));
    }

    private String fragmentTag(int position) {
        // This matches the tag FragmentPagerAdapter uses when item ids equal positions, so lookups
        // work only if the pager's view id is R.id.view_pager; position 2 gives
        // "android:switcher:" plus that id plus ":2".
        return "android:switcher:" + R.id.view_pager + ":" + position;
    }

    final void setFragmentArguments(Class<? extends RxBaseFragment> fragmentClass, Bundle fragmentArg) {
        fragmentArguments.put(fragmentClass, fragmentArg);
    }

    public void toggleSearch(int position) {
        // A page not yet created counts as closed, so toggling it calls openSearch, which then
        // finds no fragment and does nothing.
        if (isSearchOpen(position)) {
            closeSearch(position);
        } else {
            openSearch(position);
        }
    }

    public void openSearch(int position) {
        try {
            Fragment fragment = findFragment(position);
            // A page with no fragment yet (null), or one that is not a SearchableFragment, fails
            // this check and is skipped.
            if (fragment instanceof SearchableFragment) {
                ((SearchableFragment)fragment).setSearchOpen(true);
            }
        } catch (Throwable t) {
            Logger.error(t, "Unable to open search for fragment index %d", position);
        }
    }

    public void closeSearch(int position) {
        try {
            Fragment fragment = findFragment(position);
            if (fragment instanceof SearchableFragment) {
                ((SearchableFragment)fragment).setSearchOpen(false);
            }
        } catch (Throwable t) {
            Logger.error(t, "Unable to open search for fragment index %d", position);
        }
    }

    private boolean isSearchOpen(int position) {
        try {
            Fragment fragment = findFragment(position);
            if (fragment instanceof SearchableFragment) {
                return ((SearchableFragment)fragment).isSearchOpen();
            }
        } catch (Throwable t) {
            Logger.error(t, "Unable to determine search state for fragment index %d", position);
        }
        return false;
    }

    public boolean updateMomentData(int position, MomentDataStub momentData, Object item) {
        try {
            Fragment fragment = findFragment(position);
            if (fragment instanceof SearchableFragment) {
                // True only when the page's fragment exists, is a SearchableFragment and accepts
                // the item; a throwable is logged and yields false.
                return ((SearchableFragment)fragment).applyMoment(momentData, item);
            }
        } catch (Throwable t) {
            Logger.error(t, "Unable to update moment data for fragment index %d", position);
        }
        return false;
    }
}

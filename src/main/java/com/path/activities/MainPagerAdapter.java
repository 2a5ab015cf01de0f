/*
 * Supplies the main screen's four fixed pages: home feed, explore, friends list, and the signed-in
 * user's own feed. The feed and explore pages are built from an internal URI plus the launching
 * intent's extras. If that fails, a bare fragment using the "INTENT_ARGS" bundle is the fallback.
 */
package com.path.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.path.activities.feed.PersistentFeedFragment;
import com.path.activities.friendlist.FriendsListFragment2;
import com.path.base.UserSession;
import com.path.base.fragments.RxBaseFragment;
import com.path.common.util.bugs.ErrorReporting;
import com.path.internaluri.providers.ExploreUri;
import com.path.internaluri.providers.HomeUri;
import com.path.internaluri.providers.users.UserFeedUri;

class MainPagerAdapter extends FragmentPagerAdapter {

    final MainActivity activity;

    MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Positions 0 to 3 match getCount; any other position falls through and returns null.
            switch (position) {
                case 0:
                    try {
                        // Any exception from building through the URI falls back to a plain
                        // fragment given the intent's "INTENT_ARGS" bundle, which is null when
                        // that extra is absent.
                        return RxBaseFragment.createFragment(PersistentFeedFragment.class, new HomeUri(), activity.getIntent().getExtras());
                    } catch (Exception e) {
                        PersistentFeedFragment fragment = new PersistentFeedFragment();
                        fragment.setArguments(activity.getIntent().getBundleExtra("INTENT_ARGS"));
                        return fragment;
                    }

                case 1:
                    try {
                        return RxBaseFragment.createFragment(ExploreFragment.class, new ExploreUri(), activity.getIntent().getExtras());
                    } catch (Exception e) {
                        ExploreFragment fragment = new ExploreFragment();
                        fragment.setArguments(activity.getIntent().getBundleExtra("INTENT_ARGS"));
                        return fragment;
                    }

                case 2:
                    // The friends list takes no URI or arguments, so it has no fallback.
                    return new FriendsListFragment2();

                case 3:
                    try {
                        // The same feed fragment type as position 0, scoped to the current
                        // session's user id.
                        PersistentFeedFragment fragment = RxBaseFragment.createFragment(PersistentFeedFragment.class, new UserFeedUri(UserSession.getInstance().getUserId()), activity.getIntent().getExtras());
                        return fragment;
                    } catch (Exception e) {
                        PersistentFeedFragment fragment = new PersistentFeedFragment();
                        fragment.setArguments(activity.getIntent().getBundleExtra("INTENT_ARGS"));
                        return fragment;
                    }
            }
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught here; it is reported and the method returns
            // null.
            ErrorReporting.report("IndexOutOfBoundsException occurred when adding fragment in MainActivity" + e);
        }

        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are never destroyed.
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to recreate every page on notifyDataSetChanged().
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Must equal the number of switch cases above.
        return 4;
    }
}

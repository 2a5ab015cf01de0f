/*
 * Fragment pager for tutorial panes in which each position maps through the given list to a pane
 * number, which is passed to NuxSimpleTutorialFragment. The count is captured when the adapter is
 * built, so later changes to the list's size are not reflected.
 */
package com.path.activities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.path.activities.NuxSimpleTutorialFragment;

import java.util.List;

import roboguice.util.Ln;

public class NuxSimpleTutorialPagerAdapter extends FragmentPagerAdapter {

    private int paneCount = 0;
    private List<Integer> panes;

    public NuxSimpleTutorialPagerAdapter(FragmentManager fm, List<Integer> panes )
    {
        super(fm);
        this.paneCount = panes.size();
        this.panes = panes;
    }

    @Override
    public int getCount() {
        return paneCount;
    }

    @Override
    public Fragment getItem(int position) {

        Ln.i("tut getItem #: %s    actual pane #: %s", position, panes.get(position) );
        // For example, with panes [2, 5], position 1 builds the fragment for pane 5.
        return NuxSimpleTutorialFragment.newInstance( panes.get(position).intValue() );
    }
}

/*
 * On a successful load, sets the fragment's status to NORMAL and hands the moments to its adapter;
 * onUpdate marks the status REFRESH_FAILED.
 */
package com.path.base.fragments;

import com.path.moments.MomentListener;
import com.path.server.path.model2.Moment;

import java.util.List;

class TimehopLoadCallback extends MomentListener {
    final TimehopMemoriesFragment fragment;

    TimehopLoadCallback(TimehopMemoriesFragment timehopMemoriesFragment) {
        this.fragment = timehopMemoriesFragment;
    }

    @Override
    public void onMomentsLoaded(List<Moment> momentList) {
        // The status changes before the adapter rebinds its rows.
        fragment.setStatus(TimehopMemoriesFragment.Status.NORMAL);
        fragment.adapter.setMemories(momentList);
    }

    @Override
    public void onUpdate() {
        fragment.setStatus(TimehopMemoriesFragment.Status.REFRESH_FAILED);
    }
}

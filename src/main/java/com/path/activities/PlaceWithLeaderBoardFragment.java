/*
 * Adds a leader board under the place screen. onCreateView inflates an extra layout into a
 * container in the parent view, and setUpViews then builds a LeaderBoardHelper on it from the
 * place's friends board and seen-it total. The override of shouldShowLeaderBoard returns true.
 */
package com.path.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.fragments.PlaceFragment;
import com.path.views.helpers.LeaderBoardHelper;
import com.path.views.helpers.adapters.LeaderBoardAdapter;

public class PlaceWithLeaderBoardFragment extends PlaceFragment {
    private View boardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent =  super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate returns the container it was given, not the new layout,
        // so boardView ends up holding that container.
        boardView = inflater.inflate(2130968704,(ViewGroup) parent.findViewById(2131755631), true);
        return parent;
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();
        // Relies on boardView from onCreateView; if this ran before onCreateView, the helper would
        // get null. The helper is not kept; only selectPrimaryTab is called on it.
        new LeaderBoardHelper<>(
                boardView,
                2131296845,
                2131427353,
                new LeaderBoardAdapter(getActivity(), place.leaderBoards.friendsLeaderBoard),
                null,
                place.seenItTotal
                ).selectPrimaryTab();
    }


    @Override
    protected boolean shouldShowLeaderBoard() {
        return true;
    }
}

/*
 * Contract for a leaderboard: builds the row view for a position and exposes its items.
 */
package com.path.views.helpers.leaderboard;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface LeaderBoardSource<T> {
    View getView(int position, View convertView, ViewGroup parent);

    List<T> getItems();
}

/*
 * Contract for a leaderboard: a row view per position and the ranked items.
 */
package com.path.views.helpers.leaderboard;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface LeaderBoardItems<T> {
    public View getView(int position, View view, ViewGroup viewGroup);
    public List<T> getItems();
}

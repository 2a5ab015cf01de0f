/*
 * Binds one leaderboard block: a title, an optional plural count line, and a list rebuilt from one
 * of two LeaderBoardSource objects when a tab is selected. The friends and everyone tabs are shown
 * and wired only when the everyone source is non-null. selectTab is the single path that fills the
 * list. It pools the old rows and dividers and hands them back to the source or reuses them, so
 * repeated tab switches inflate few new views.
 */
package com.path.views.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.helpers.ViewBinder;
import com.path.views.helpers.leaderboard.LeaderBoardSource;

import java.text.NumberFormat;
import java.util.ArrayList;

public class LeaderboardSection<T> extends ViewBinder implements View.OnClickListener {
    private LeaderBoardSource<T> everyoneAdapter;
    private LeaderBoardSource<T> friendsAdapter;
    private TextView friendsTab;
    private TextView everyoneTab;
    private LayoutInflater inflater;
    private ViewGroup listContainer;
    /**
     * Pools of detached rows and dividers. They are filled on each rebuild, drained from the
     * front, and never cleared, so leftovers carry over to the next selection.
     */
    private ArrayList<View> recycledViews;
    private ArrayList<View> recycledDividers;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == this.friendsTab || view == this.everyoneTab) {
            selectTab(view.getId());
        }
    }

    /**
     * i is the title string resource, num a plurals resource and num2 the count; the count line
     * needs both num and num2.
     */
    public LeaderboardSection(View view, int i, Integer num, LeaderBoardSource<T> leaderBoardSource, LeaderBoardSource<T> leaderBoardSource2, Integer num2) {
        this.friendsAdapter = leaderBoardSource;
        this.everyoneAdapter = leaderBoardSource2;
        Context applicationContext = view.getContext().getApplicationContext();
        ((TextView) view.findViewById(R.id.leader_board_title)).setText(applicationContext.getResources().getText(i));
        TextView textView = (TextView) view.findViewById(R.id.leader_board_count);
        if (num == null || num2 == null) {
            textView.setVisibility(View.GONE);
        } else {
            // num2 picks the plural form and is also passed as the formatted argument; for example
            // 1234 is grouped by the default locale, as "1,234" in English.
            textView.setText(applicationContext.getResources().getQuantityString(num.intValue(), num2.intValue(), NumberFormat.getIntegerInstance().format(num2)));
            textView.setVisibility(View.VISIBLE);
        }
        this.recycledViews = new ArrayList<>();
        this.recycledDividers = new ArrayList<>();
        this.inflater = LayoutInflater.from(view.getContext());
        this.listContainer = (ViewGroup) view.findViewById(R.id.leader_board_list);
        // Without an everyone source the tab fields stay null, so selectTab skips the tab
        // highlight and clicks never reach it.
        if (leaderBoardSource2 != null) {
            this.friendsTab = (TextView) view.findViewById(R.id.leader_board_tab_friends);
            this.friendsTab.setOnClickListener(this);
            this.friendsTab.setVisibility(View.VISIBLE);
            this.everyoneTab = (TextView) view.findViewById(R.id.leader_board_tab_everyone);
            this.everyoneTab.setOnClickListener(this);
            this.everyoneTab.setVisibility(View.VISIBLE);
        }
    }

    public void showFriendsTab() {
        selectTab(R.id.leader_board_tab_friends);
    }

    /**
     * i is a tab view id; any other id returns at once. A null source for the chosen tab also
     * returns, leaving the list and tab state unchanged.
     */
    private void selectTab(int i) {
        boolean z;
        boolean z2;
        LeaderBoardSource<T> leaderBoardSource;
        switch (i) {
            case R.id.leader_board_tab_everyone:
                z = false;
                z2 = true;
                leaderBoardSource = this.everyoneAdapter;
                break;
            case R.id.leader_board_tab_friends:
                z = true;
                z2 = false;
                leaderBoardSource = this.friendsAdapter;
                break;
            default:
                return;
        }
        if (leaderBoardSource == null) {
            return;
        }
        if (!(this.friendsTab == null || this.everyoneTab == null)) {
            setTabSelected(this.friendsTab, z);
            setTabSelected(this.everyoneTab, z2);
        }
        // Children are sorted by id: divider views go to the divider pool and every other child to
        // the row pool.
        for (int i2 = 0; i2 < this.listContainer.getChildCount(); i2++) {
            View childAt = this.listContainer.getChildAt(i2);
            if (childAt.getId() == R.id.bubble_item_divider) {
                this.recycledDividers.add(childAt);
            } else {
                this.recycledViews.add(childAt);
            }
        }
        this.listContainer.removeAllViews();
        int size = leaderBoardSource.getItems().size();
        // An empty source hides the whole list container rather than showing an empty box.
        if (size < 1) {
            this.listContainer.setVisibility(View.GONE);
            return;
        }
        this.listContainer.setVisibility(View.VISIBLE);
        for (int i3 = 0; i3 < size; i3++) {
            // The first pooled row is passed to the source as the view to convert, or null when
            // the pool is empty, so the source decides whether to reuse or inflate.
            this.listContainer.addView(leaderBoardSource.getView(i3, this.recycledViews.isEmpty() ? null : this.recycledViews.remove(0), this.listContainer));
            // Dividers go only between rows; three items give row, divider, row, divider, row.
            if (i3 < leaderBoardSource.getItems().size() - 1) {
                View view = null;
                if (!this.recycledDividers.isEmpty()) {
                    view = this.recycledDividers.remove(0);
                }
                if (view == null) {
                    // Passing the container as root attaches the new divider directly, so no
                    // addView is needed on this path.
                    this.inflater.inflate(R.layout.bubble_item_flat_divider, this.listContainer);
                } else {
                    this.listContainer.addView(view);
                }
            }
        }
    }

    private void setTabSelected(TextView textView, boolean z) {
        textView.setSelected(z);
    }
}

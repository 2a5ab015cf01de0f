/*
 * Fills a leader board layout with a header label, an optional plural quantity line and a list of
 * rows drawn from one of up to two item sets. The constructor sets up the header and, only when a
 * secondary set is given, the two tabs. Nothing is listed until selectPrimaryTab or a tab click
 * calls selectTab. selectTab rebuilds the container's children and reuses earlier rows and
 * dividers through two pools that persist between calls.
 */
package com.path.views.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.helpers.BaseViewHelper;
import com.path.views.helpers.leaderboard.LeaderBoardItems;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * A helper class for populating a leader board view.
 *
 * @param <T> the type of object being contained in the leader board.
 */
public class LeaderBoardHelper<T> extends BaseViewHelper implements View.OnClickListener {

    private LeaderBoardItems<T> primaryItems;
    /**
     * May be null, and then the tabs are never wired up and only the primary set can be shown.
     */
    private LeaderBoardItems<T> secondaryItems;

    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * Pools of views taken out of the container on each rebuild; items are handed back from the
     * front of the pool on later rebuilds.
     */
    private ArrayList<View> recycledViews;
    private ArrayList<View> recycledDividers;

    /**
     * Both stay null without a secondary set, which is why selectTab checks them before marking
     * selection.
     */
    private TextView primaryTab;
    private TextView secondaryTab;

    public LeaderBoardHelper(View leaderboardView, int headerLabelResId, Integer quantityResId, LeaderBoardItems<T> primaryItems, LeaderBoardItems<T> secondaryItems, Integer quantity) {

        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;

        Context appContext = leaderboardView.getContext().getApplicationContext();
        TextView headerLabel = (TextView) leaderboardView.findViewById(R.id.header_label);
        CharSequence headerLabelText = appContext.getResources().getText(headerLabelResId);
        headerLabel.setText(headerLabelText);

        TextView headerQuantity = (TextView) leaderboardView.findViewById(R.id.header_quantity);
        // The quantity shows only when both the resource and the value are given; 1234 is
        // formatted with locale grouping (for example "1,234") and also picks the plural form.
        if (quantityResId != null && quantity != null) {
            String headerQuantityString = appContext.getResources().getQuantityString(quantityResId, quantity, NumberFormat.getIntegerInstance().format(quantity));
            headerQuantity.setText(headerQuantityString);
            headerQuantity.setVisibility(View.VISIBLE);
		} else {
            headerQuantity.setVisibility(View.GONE);
        }

        recycledViews = new ArrayList<View>();
        recycledDividers = new ArrayList<View>();
        inflater = LayoutInflater.from(leaderboardView.getContext());
        container = (ViewGroup) leaderboardView.findViewById(R.id.container);

        if (secondaryItems != null) {
            primaryTab = (TextView) leaderboardView.findViewById(R.id.primary_tab);
            primaryTab.setOnClickListener(this);
            primaryTab.setVisibility(View.VISIBLE);

            secondaryTab = (TextView) leaderboardView.findViewById(R.id.secondary_tab);
            secondaryTab.setOnClickListener(this);
            secondaryTab.setVisibility(View.VISIBLE);
        }
    }

    public void selectPrimaryTab() {
        selectTab(R.id.primary_tab);
    }

    /**
     * An unknown tab id or a null item set returns before anything changes, so the current rows
     * stay on screen.
     */
    private void selectTab(int tabId) {
        boolean primaryTabSelected = false;
        boolean secondaryTabSelected = false;

        LeaderBoardItems<T> items = null;
        switch (tabId) {
            case R.id.primary_tab: {
                items = primaryItems;
                primaryTabSelected = true;
                break;
            }
            case R.id.secondary_tab: {
                items = secondaryItems;
                secondaryTabSelected = true;
                break;
            }
        }

        if (items == null) {
            return;
        }

        if (primaryTab != null && secondaryTab != null) {
            setTabSelected(primaryTab, primaryTabSelected);
            setTabSelected(secondaryTab, secondaryTabSelected);
        }


        // keep the current item views and dividers for reuse
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getId() == R.id.leader_board_list_divider) {
                recycledDividers.add(child);
            } else {
                recycledViews.add(child);
            }
        }

        // Children are detached after pooling because a view that still has a parent cannot be
        // added again.
        container.removeAllViews();

        int count = items.getItems().size();
        // An empty set hides the whole container; the pooled views are kept for the next switch.
        if (count < 1) {
            container.setVisibility(View.GONE);
            return;
        }

        container.setVisibility(View.VISIBLE);
        for (int i = 0; i < count; i++) {
            // Passing null tells getView it has to build a new row.
            View recycledView = (recycledViews.isEmpty()) ? null : recycledViews.remove(0);
            View view = items.getView(i, recycledView, container);

            container.addView(view);

            // Dividers go only between rows: three items give row, divider, row, divider, row.
            if (i < items.getItems().size() - 1) {
                View recycledDivider = (recycledDividers.isEmpty()) ? null : recycledDividers.remove(0);
                if (recycledDivider == null) {
                    // Inflating with the container as root attaches the new divider directly.
                    inflater.inflate(R.layout.leader_board_list_divider, container);
                } else {
                    container.addView(recycledDivider);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two tabs are handled; their ids select the item set in selectTab.
        if (view == primaryTab || view == secondaryTab) {
            selectTab(view.getId());
        }
    }

    private void setTabSelected(TextView tab, boolean selected) {
        tab.setSelected(selected);
    }
}

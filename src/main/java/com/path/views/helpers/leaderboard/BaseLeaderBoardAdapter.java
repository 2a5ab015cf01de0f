/*
 * Shared base for leaderboard rows that show a media item with artwork. getView reuses or inflates
 * the generic row, lets the subclass bind the artwork, and fills the title, a 1-based rank and a
 * pluralised score summary. It tags the row with the item and gives the row and the artwork one
 * click listener that hands the item to bindItem. Subclasses supply the title, plurals resource,
 * artwork binding and click action.
 */
package com.path.views.helpers.leaderboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.MediaView;
import com.path.common.util.ViewTags;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.ValidateIncoming;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class BaseLeaderBoardAdapter<Item extends ValidateIncoming> implements LeaderBoardSource<BaseItemLeader<Item>> {
    protected final Activity activity;
    /**
     * Kept by reference as passed, so later changes by the caller show in getView and getItems.
     */
    private final List<BaseItemLeader<Item>> items;

    public BaseLeaderBoardAdapter(Activity context, List<BaseItemLeader<Item>> items) {
        this.activity = context;
        this.items = items;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemLeader itemLeader = items.get(position);
        if (convertView == null) {
            // A recycled convertView is reused as is; every field below is set again so nothing
            // from its earlier position remains.
            convertView = activity.getLayoutInflater().inflate(R.layout.leader_board_item_generic, null);
        }
        final MediaView artworkContainer = (MediaView)convertView.findViewById(R.id.artwork_container);
        // The listener captures this row's item and artwork view, so a recycled row gets a fresh
        // listener on each bind.
        final View.OnClickListener onClickListener = (view) -> onItemClick(itemLeader, artworkContainer, view);
        bindView(artworkContainer, itemLeader, onClickListener);

        TextView rankView = (TextView)convertView.findViewById(R.id.rank);
        rankView.setText(Integer.toString(position+1));

        // The plural form is picked from the raw score while the shown number is grouped: score
        // 1234 prints 1,234 in an English locale.
        String name = getTitle(itemLeader);
        ((TextView)convertView.findViewById(R.id.name)).setText(name);
        ((TextView)convertView.findViewById(R.id.summary)).setText(String.format(Locale.getDefault(),
                activity.getResources().getQuantityString(getSummaryResId(), itemLeader.getScore()),
                NumberFormat.getIntegerInstance().format(itemLeader.getScore())));
        // Tags the row with its item so code holding the view can read it back.
        ViewTags.setTag(convertView, itemLeader.getItem());
        convertView.setOnClickListener(onClickListener);
        // Only the top row is red; other positions reset to grey, which a recycled first row
        // needs.
        if (position == 0) {
            rankView.setTextColor(activity.getResources().getColor(R.color.path_red));
        } else {
            rankView.setTextColor(activity.getResources().getColor(R.color.path_grey));
        }
        return convertView;
    }

    /**
     * The raw BaseItemLeader needs this cast; the item came from a list typed with Item.
     */
    private void onItemClick(BaseItemLeader itemLeader, MediaView artworkContainer, View view) {
        bindItem((Item) itemLeader.getItem(), artworkContainer);
    }

    @Override
    public List<BaseItemLeader<Item>> getItems() {
        // A read-only view over the same list, not a copy.
        return Collections.unmodifiableList(items);
    }

    protected abstract String getTitle(BaseItemLeader<Item> itemLeader);
    /**
     * A plurals resource taking one format argument, the formatted score.
     */
    protected abstract int getSummaryResId();
    /**
     * Must attach onClickListener to the artwork for artwork taps to reach bindItem; the base
     * class sets it only on the row.
     */
    protected abstract void bindView(final MediaView artworkContainer, BaseItemLeader<Item> itemLeader, View.OnClickListener onClickListener);
    protected abstract void bindItem(Item item, View artworkContainer);
}

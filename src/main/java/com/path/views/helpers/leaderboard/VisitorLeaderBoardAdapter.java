/*
 * Leaderboard rows for users, with the summary plurals chosen by whoever builds the adapter.
 * getView reuses or inflates the visitor row, fills the rank, medium photo and full name, asks
 * formatSummary for the summary text, and binds profile clicks on the row and the photo.
 * formatSummary is the override point: by default it formats the score with the plurals resource
 * from the constructor, and DaysLeaderBoardAdapter replaces it with an age.
 */
package com.path.views.helpers.leaderboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.User;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VisitorLeaderBoardAdapter implements LeaderBoardSource<BaseItemLeader<User>> {

    private final LayoutInflater inflater;
    /**
     * Plurals resource with one format argument; only the default formatSummary reads it.
     */
    private final int summaryResId;
    private final List<BaseItemLeader<User>> items;

    public VisitorLeaderBoardAdapter(Context context, int summaryResId, List<BaseItemLeader<User>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.summaryResId = summaryResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemLeader<User> itemLeader = items.get(position);
        if (convertView == null) {
            // Inflated only when no row is recycled; otherwise every field below is set again.
            convertView = inflater.inflate(R.layout.leader_board_item_visitor, null);
        }

        TextView rankView = (TextView)convertView.findViewById(R.id.visitor_rank);
        rankView.setText(Integer.toString(position+1));
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(((ImageView)convertView.findViewById(R.id.visitor_photo)),
                itemLeader.getItem().mediumUrl, R.drawable.people_friend_default);

        String name = itemLeader.getItem().fullName();
        ((TextView)convertView.findViewById(R.id.visitor_name)).setText(name);
        ((TextView)convertView.findViewById(R.id.visitor_summary)).setText(formatSummary(convertView.getContext().getApplicationContext(), itemLeader));
        // The row gets a click binding only; the photo gets both click and long click.
        ProfileClickUtil.bindClick(convertView, itemLeader.getItem());
        ProfileClickUtil.bindClickAndLongClick(convertView.findViewById(R.id.visitor_photo), itemLeader.getItem());
        // Only the top row is red; others reset to grey so a recycled first row loses the red.
        if (position == 0) {
            rankView.setTextColor(convertView.getContext().getResources().getColor(R.color.path_red));
        } else {
            rankView.setTextColor(convertView.getContext().getResources().getColor(R.color.path_grey));
        }
        return convertView;
    }

    @Override
    public List<BaseItemLeader<User>> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Example: score 1 picks the "one" form in English, while 1500 picks "other" and prints 1,500.
     */
    protected String formatSummary(Context context, BaseItemLeader<User> itemLeader) {
        return String.format(Locale.getDefault(),
                context.getResources().getQuantityString(summaryResId, itemLeader.getScore()),
                NumberFormat.getIntegerInstance().format(itemLeader.getScore()));

    }

}

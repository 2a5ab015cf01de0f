/*
 * Builds song leaderboard rows without the media base class. Each row shows a 1-based rank, the
 * track thumbnail and name, and a pluralised listen count, and is tagged with its song. Every row
 * gets the one click listener passed in by the caller, and the tag is what carries each row's
 * song. Items are kept as given, and getItems wraps them read-only.
 */
package com.path.views.helpers.leaderboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.ItunesMusic;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SongLeaderBoardAdapter implements LeaderBoardSource<BaseItemLeader<ItunesMusic>> {
    private final Activity activity;
    /**
     * One listener shared by every row.
     */
    private final View.OnClickListener clickListener;
    private final List<BaseItemLeader<ItunesMusic>> items;

    public SongLeaderBoardAdapter(Activity context, List<BaseItemLeader<ItunesMusic>> items, View.OnClickListener clickListener) {
        this.activity = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemLeader<ItunesMusic> itemLeader = items.get(position);
        if (convertView == null) {
            // Recycled rows are rebound field by field, including the rank color below.
            convertView = activity.getLayoutInflater().inflate(R.layout.leader_board_item_song, null);
        }

        TextView rankView = (TextView)convertView.findViewById(R.id.song_rank);
        rankView.setText(Integer.toString(position+1));

        // The thumbnail loads into the photo view, with a black color resource passed as the
        // default.
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                ((ImageView)convertView.findViewById(R.id.song_photo)), itemLeader.getItem().thumbnailUrl, R.color.black);
        ((TextView)convertView.findViewById(R.id.song_name)).setText(itemLeader.getItem().trackName);
        ((TextView)convertView.findViewById(R.id.song_summary)).setText(String.format(Locale.getDefault(),
                activity.getResources().getQuantityString(R.plurals.leader_board_summary_listened_to, itemLeader.getScore()),
                NumberFormat.getIntegerInstance().format(itemLeader.getScore())));
        ViewTags.setTag(convertView, itemLeader.getItem());
        convertView.setOnClickListener(clickListener);
        // The top row's rank is red and the others dark grey, unlike the plain grey of the other
        // adapters.
        if (position == 0) {
            rankView.setTextColor(activity.getResources().getColor(R.color.path_red));
        } else {
            rankView.setTextColor(activity.getResources().getColor(R.color.path_grey_dark));
        }
        return convertView;
    }

    @Override
    public List<BaseItemLeader<ItunesMusic>> getItems() {
        // A read-only view over the same list, not a copy.
        return Collections.unmodifiableList(items);
    }

}

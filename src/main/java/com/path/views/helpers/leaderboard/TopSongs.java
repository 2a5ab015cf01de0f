/*
 * Song leaderboard whose rows show rank, thumbnail, track name and pluralized score. Rows are
 * reused when a view is given and inflated otherwise. Each row carries its ItunesMusic item as a
 * view tag, and the single listener passed to the constructor is attached to every row.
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

public class TopSongs implements LeaderBoardItems<BaseItemLeader<ItunesMusic>> {
    private final Activity activity;
    private final HttpCachedImageLoader imageLoader;
    private final List<BaseItemLeader<ItunesMusic>> items;
    /**
     * Shared by all rows. Tap handling for songs is left to whoever supplies it.
     */
    private final View.OnClickListener clickListener;

    public TopSongs(Activity activity, HttpCachedImageLoader imageLoader, List<BaseItemLeader<ItunesMusic>> items, View.OnClickListener clickListener) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final BaseItemLeader<ItunesMusic> itunesMusicBaseItemLeader = items.get(position);
        if(view ==null){
            view = activity.getLayoutInflater().inflate(R.layout.top_songs, null);
        }
        ((TextView) view.findViewById(2131624306)).setText(Integer.toString(position+1));
        // Loads the track thumbnail into the thumb view, with a fallback drawable given by
        // resource id.
        imageLoader.setDrawableOnImageView((ImageView) view.findViewById(R.id.thumb), itunesMusicBaseItemLeader.getItem().thumbnailUrl, 2131492886);
        ((TextView)view.findViewById(2131624309)).setText(itunesMusicBaseItemLeader.getItem().trackName);
        ((TextView)view.findViewById(2131624310)).setText(
                String.format(Locale.getDefault(),
                        activity.getResources().getQuantityString(R.plurals.songs_leaderboard, itunesMusicBaseItemLeader.getScore()),
                        NumberFormat.getIntegerInstance().format(itunesMusicBaseItemLeader.getScore())));
        // The tag is replaced on every bind, so a recycled row carries its current song.
        ViewTags.setTag(view, itunesMusicBaseItemLeader.getItem());
        view.setOnClickListener(clickListener);
        // Both branches set the rank color: the first place gets b1 and the others d2, so recycled
        // rows are reset.
        if (position == 0) {
            ((TextView) view.findViewById(2131624306)).setTextColor(activity.getResources().getColor(R.color.b1));
        } else {
            ((TextView) view.findViewById(2131624306)).setTextColor(activity.getResources().getColor(R.color.d2));
        }
        return view;
    }

    @Override
    public List<BaseItemLeader<ItunesMusic>> getItems() {
        // Returns a read-only view of the constructor's list, so later changes to that list still
        // show through.
        return Collections.unmodifiableList(items);
    }
}

/*
 * Shared row building for leaderboards whose rows show a rank, media, title and pluralized score.
 * getView reuses the given view when it is not null, fills it from the leader at that position,
 * and calls the subclass hooks for media, title, plural resource and tap overlay. The rank shown
 * is position + 1. The score is formatted with the default integer format, so 1234 appears as
 * "1,234" in an English locale, inside the plural form chosen for 1234.
 */
package com.path.views.helpers.leaderboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.MediaView;
import com.path.common.util.ViewTags;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.ValidateIncoming;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class TopGeneric<Item extends ValidateIncoming> implements LeaderBoardItems<BaseItemLeader<Item>>{
    protected abstract int getQuantityResId();
    protected abstract String getTitle(BaseItemLeader<Item> item);
    protected abstract void bindMedia(final MediaView mediaView, BaseItemLeader<Item> leader,
                                      View.OnClickListener onClickListener);
    protected final Activity activity;
    protected final HttpCachedImageLoader imageLoader;
    private final List<BaseItemLeader<Item>> items;
    protected abstract void bindOverlay(final Item item, View view);

    public TopGeneric(Activity activity, HttpCachedImageLoader imageLoader, List<BaseItemLeader<Item>> items) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.items = items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The position must be within the items list, or get throws.
        final BaseItemLeader<Item> leader = items.get(position);
        if(view ==null){
            view = activity.getLayoutInflater().inflate(R.layout.top_generic, null);
        }
        final MediaView mediaView = (MediaView) view.findViewById(R.id.media);
        // Listeners are set again on every call because a recycled row may still carry a previous
        // leader's handlers. The media tap and the row tap both open the same overlay.
        bindMedia(mediaView, leader,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindOverlay(leader.getItem(), mediaView);
            }
        });
        ((TextView) view.findViewById(2131624301)).setText(Integer.toString(position+1));
        ((TextView)view.findViewById(2131624304)).setText(getTitle(leader));
        ((TextView)view.findViewById(2131624305)).setText(
                String.format(Locale.getDefault(),
                        activity.getResources().getQuantityString(getQuantityResId(), leader.getScore()),
                        NumberFormat.getIntegerInstance().format(leader.getScore())));

        ViewTags.setTag(view, leader.getItem());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindOverlay(leader.getItem(), mediaView);
            }
        });

        // Both branches set the rank color: the first place gets b1 and the others d1. A recycled
        // row therefore never keeps the first place's color.
        if (position == 0) {
            ((TextView) view.findViewById(2131624301)).setTextColor(activity.getResources().getColor(R.color.b1));
        } else {
            ((TextView) view.findViewById(2131624301)).setTextColor(activity.getResources().getColor(R.color.d1));
        }
        return view;
    }

    @Override
    public List<BaseItemLeader<Item>> getItems() {
        // Returns a read-only view of the constructor's list, so later changes to that list still
        // show through.
        return Collections.unmodifiableList(items);
    }
}

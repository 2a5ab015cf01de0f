/*
 * Feeds a media card's MediaCardItem array to its list, inflating the media_card_list_item layout
 * for each row and binding the item through a MediaCardViewHolder. Holders are stored on row views
 * with ViewTags, so recycled rows reuse them instead of looking up their views again.
 */
package com.path.base.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.common.util.ViewTags;

class MediaCardAdapter extends ArrayAdapter<MediaCardItem> {
    final MediaCardFragment fragment;
    MediaCardItem[] items;

    public MediaCardAdapter(MediaCardFragment fragment, Context context, int resourceId, MediaCardItem[] objects) {
        super(context, resourceId, objects);
        this.fragment = fragment;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaCardViewHolder holder = null;
        MediaCardItem item = getItem(position);
        // A recycled row already carries its holder tag; only fresh rows inflate and create one,
        // so every row that reaches bind has a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.media_card_list_item, parent, false);
            holder = new MediaCardViewHolder(fragment, convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (MediaCardViewHolder) ViewTags.getTag(convertView);
        }

        holder.bind(item, convertView);
        return convertView;
    }

    /**
     * Every row reports enabled; MediaCardItemClickListener decides whether a tap does anything.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}

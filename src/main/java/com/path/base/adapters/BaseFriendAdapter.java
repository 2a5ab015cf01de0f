/*
 * Base list adapter for selectable people rows: subclasses give the row layout and a ViewHolder
 * that finds its views, and getView inflates or reuses rows, keeps the holder in the view tag and
 * fills name, optional photo and check state from the ListItem at each position.
 */
package com.path.base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.activities.FilterableListAdapter;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;

import java.util.Comparator;

/**
 * Items are sorted and filtered by FilterableListAdapter with the comparator passed to the
 * constructor.
 */
public abstract class BaseFriendAdapter<T extends ListItem> extends FilterableListAdapter<T> {

    private Context context;

    public BaseFriendAdapter(Context context, Comparator<T> comparator) {
        super(comparator);
        this.context = context;
    }

    public abstract int getItemLayout();

    public abstract ViewHolder createViewHolder(View contactView);

    /**
     * Returns the holder stored on the row by getView; views not made by this adapter have no such
     * tag.
     */
    public ViewHolder getViewHolder(View view) {
        return (ViewHolder) ViewTags.getTag(view);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets its holder once; recycled rows reuse the tagged holder, so
        // createViewHolder runs only once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
            holder = createViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = getViewHolder(convertView);
        }

        ListItem item = (ListItem) getItem(position);
        // titleView and checkBox are used without null checks, so every subclass holder must set
        // both.
        holder.titleView.setText(item.getDisplayName());

        // The photo is optional: a holder without an imageView shows name and check box only.
        if (holder.imageView != null) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.imageView, item.getPhotoUrl(), R.drawable.people_friend_default);
        }

        // Selection lives on the item, not the view, so recycled rows show each item's own state.
        holder.checkBox.setChecked(item.isSelected());

        return convertView;
    }

    public ImageDrawableSetter getImageLoader() {
        return HttpCachedImageLoader.getInstance();
    };

    public Context getContext() {
        return context;
    }
}

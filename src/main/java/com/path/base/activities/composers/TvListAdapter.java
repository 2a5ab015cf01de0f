/*
 * Renders a list of Tv items as compose_tv_list_item rows, with a TvViewHolder kept in each row's
 * tag that getView rebinds. It clears a row's artwork through that holder when the list moves the
 * row to its scrap heap.
 */
package com.path.base.activities.composers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;

import com.path.R;
import com.path.base.util.ImageDrawableSetter;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Tv;

import java.util.List;

public class TvListAdapter extends ArrayAdapter<Tv> implements
        AbsListView.RecyclerListener, Filterable {
    ImageDrawableSetter mediaLoader;
    Activity activity;

    public TvListAdapter(Activity activity, ImageDrawableSetter mediaLoader,
                         List<Tv> objects) {
        super(activity, 0, objects);
        this.activity = activity;
        this.mediaLoader = mediaLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tv movie = getItem(position);
        TvViewHolder holder = null;
        if (null == convertView) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.compose_tv_list_item, parent, false);
            // The holder is made only with a new row, so a reused convertView must already carry
            // one from this adapter.
            holder = new TvViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (TvViewHolder) ViewTags.getTag(convertView);
        }

        holder.bind(movie, mediaLoader, activity);
        return convertView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        TvViewHolder holder = (TvViewHolder) ViewTags.getTag(view);
        if (holder != null) {
            holder.recycle();
        }
    }
}

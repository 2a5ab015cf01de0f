/*
 * Backs the ratio photo grid. It holds the place's moments and binds each to a
 * ReactionScoreImageView with its thumbnail, reaction score and a row height from the fragment's
 * spanLookup; a tap opens the photo pager. Binding the last item triggers loadMore, which creates
 * a PhotoGridLoadTask that appends the next page. The moments list is shared with that task and
 * with the fragment, and each change to it is followed by a row recomputation in spanLookup.
 */
package com.path.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.path.R;
import com.path.base.activities.PhotoPagerFragment;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.ReactionScoreImageView;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;

import java8.util.Optional;

class RatioPhotoGridAdapter extends RecyclerView.Adapter<PhotoGridViewHolder> implements View.OnClickListener {

    private final Context context;
    private final String placeId;
    private final PlaceUri placeUri;
    final RatioPhotoGridFragment fragment;

    private final DisplayImageOptions displayOptions;

    ArrayList<Moment> moments = Lists.newArrayList();

    private final long totalCount;
    /**
     * Non-null while a page request is pending or after a short page; PhotoGridLoadTask clears it.
     */
    PhotoGridLoadTask loadMoreTask;

    public RatioPhotoGridAdapter(RatioPhotoGridFragment fragment, Context context, PlaceUri placeUri, long totalCount) {
        this.fragment = fragment;
        this.context = context;
        // Stable ids come from the moment id hash in getItemId.
        setHasStableIds(true);

        if (placeUri.photoOfFriends != null) {
            moments.addAll(placeUri.photoOfFriends);
            // Rows for the initial moments are computed before the first bind reads spanHeights.
            fragment.spanLookup.computeRows(0, moments);
        }

        placeId = placeUri.placeId;
        this.placeUri = placeUri;
        this.totalCount = totalCount;

        displayOptions = HttpCachedImageLoader.getDefaultDisplayOptionsBuilder()
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public long getItemId(int position) {
        return moments.get(position).id.hashCode();
    }

    public ArrayList<Moment> getMoments() {
        return moments;
    }

    @Override
    public PhotoGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        ReactionScoreImageView photoView = new ReactionScoreImageView(context);
        return new PhotoGridViewHolder(photoView);
    }

    public void replaceMoments(ArrayList<Moment> newMoments) {
        if (newMoments != null) {
            // The list is copied; rows are computed from the passed list, which has the same items
            // in the same order.
            moments = new ArrayList<>(newMoments);
            fragment.spanLookup.computeRows(0, newMoments);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final PhotoGridViewHolder holder, final int position) {
        int size = moments.size();
        // Positions past the end are ignored rather than failing.
        if (size > position) {
            final Moment moment = moments.get(position);
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.photoView, moment.getPlaceThumbnail().getUrl(), 0, null, null, displayOptions);
            holder.photoView.setReactionScore(moment.reactionScore);

            holder.itemView.setOnClickListener(this);
            holder.itemView.setTag(R.id.tag_moment, moment);

            // A height is applied only when spanLookup has one for this position; otherwise the
            // view keeps its current height.
            Optional.ofNullable(fragment.spanLookup.spanHeights.get(position)).ifPresent(integer -> applyHeight(holder, integer));

            if (position == (size - 1)) {
                loadMore();
            }
        }
    }

    private static void applyHeight(PhotoGridViewHolder holder, Integer integer) {
        if(holder.itemView.getLayoutParams() == null) {
            // A fresh view has no layout params, so full-width grid params are created with the
            // computed height.
            holder.itemView.setLayoutParams(new android.support.v7.widget.GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, integer));
        } else {
            holder.itemView.getLayoutParams().height = integer;
        }
    }

    @Override
    public int getItemCount() {
        return moments.size();
    }

    private void loadMore() {
        if (loadMoreTask == null) {
            // The last moment's timestamp is the anchor, and the page size is 12. The context must
            // be an Activity for this cast.
            Moment lastMoment = moments.get(moments.size() - 1);
            loadMoreTask = new PhotoGridLoadTask(this, (Activity)context, placeId, lastMoment.createdInSeconds, 12);
            loadMoreTask.restoreRefreshView();
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.tag_moment);
        if (tag instanceof Moment) {
            Moment moment = (Moment)tag;
            // The pager receives the whole loaded list and the total count, not just the tapped
            // moment.
            PhotoPagerFragment.open(context, moment, new PlaceUri(placeId, moments, placeUri.data), view, totalCount);
        }
    }
}

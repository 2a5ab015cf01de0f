/*
 * Feeds a RecyclerView with a place's moments as center-cropped, unrounded thumbnails, starting
 * from the moments carried in the PlaceUri. When the end of the list is reached, it starts a
 * PlaceMomentsLoader anchored at the last moment's timestamp and shows loadingView. The loader
 * appends the results and hides that view again. loadTask is shared with the loader: while it is
 * non-null, a load is running or paging has stopped. Tapping a cell opens the photo pager on that
 * moment with the current list.
 */
package com.path.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.path.R;
import com.path.base.activities.PhotoPagerFragment;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.CircularImageView;
import com.path.base.views.EndReachedListener;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;

class PlaceMomentsAdapter extends RecyclerView.Adapter implements View.OnClickListener, EndReachedListener {
  private final Context context;
  private final String placeId;
  private final PlaceUri placeUri;
  private final long lastCreatedInSeconds;
  private final DisplayImageOptions displayOptions;
  ArrayList<Moment> moments = Lists.newArrayList();
  final FrameLayout loadingView;
  /**
   * Guards against overlapping loads; only the loader resets it to null.
   */
  PlaceMomentsLoader loadTask;

  public PlaceMomentsAdapter(Context context, PlaceUri placeUri, final FrameLayout loadingView, long lastCreatedInSeconds) {
    this.context = context;
    this.loadingView = loadingView;
    if (placeUri.photoOfFriends != null) {
      this.moments.addAll(placeUri.photoOfFriends);
    }
    this.placeId = placeUri.placeId;
    this.placeUri = placeUri;
    this.lastCreatedInSeconds = lastCreatedInSeconds;
    this.displayOptions = HttpCachedImageLoader.getDefaultDisplayOptionsBuilder()
      .displayer(new FadeInBitmapDisplayer(200))
      .showImageOnLoading(R.drawable.light_gray)
      .build();
  }

  public ArrayList<Moment> getMoments() {
    return moments;
  }

  public CircularImageViewHolder createHolder(ViewGroup viewGroup, int viewType) {
    return new CircularImageViewHolder(new CircularImageView(context));
  }

  public void setMoments(ArrayList<Moment> moments) {
    if (moments != null) {
      // Copies the list, so later appends by the loader leave the caller's list untouched; null is
      // ignored and the current list is kept.
      this.moments = new ArrayList<Moment>(moments);
      notifyDataSetChanged();
    }
  }

  public void bindMoment(CircularImageViewHolder holder, int position) {
    View itemView = holder.itemView;
    // Skips views that are not CircularImageView and positions beyond the current list.
    if (!(itemView instanceof CircularImageView) || moments.size() <= position) {
      return;
    }
    Moment moment = moments.get(position);
    CircularImageView imageView = (CircularImageView)itemView;
    HttpCachedImageLoader.getInstance().setDrawableOnImageView(imageView, BaseViewUtils.getSizedThumbnail(moment, false).getUrl(),
      0, null, null, displayOptions);
    imageView.setOnClickListener(this);
    // The moment is stored on the view so onClick can get it back without a position lookup.
    imageView.setTag(R.id.tag_moment, moment);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return createHolder(viewGroup, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindMoment((CircularImageViewHolder) holder, position);
  }

  @Override
  public int getItemCount() {
    return moments.size();
  }

  @Override
  public void onEndReached() {
    if (loadTask == null) {
      // The last moment's timestamp becomes the paging anchor, and the loader drops that moment if
      // the page repeats it.
      Moment moment = moments.get(moments.size() - 1);
      // Requests pages of 12, the size the loader compares against to decide whether more pages
      // may follow.
      loadTask = new PlaceMomentsLoader(this, (Activity) context, placeId, moment.createdInSeconds, 12);
      loadTask.restoreRefreshView();
      loadingView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(final View view) {
    Object moment = view.getTag(R.id.tag_moment);
    if (moment instanceof Moment) {
      // A new PlaceUri is built from the current, possibly extended, list so the pager sees every
      // loaded moment.
      PhotoPagerFragment.open(context, (Moment) moment, new PlaceUri(placeId, moments, placeUri.data), view, lastCreatedInSeconds);
    }
  }
}

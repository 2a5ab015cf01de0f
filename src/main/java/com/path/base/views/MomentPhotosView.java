/*
 * Shows a captioned row of photo moments in a horizontally scrolling list. The constructor builds
 * a HeaderRecyclerView with a PlacePhotosAdapter and a spacing decoration. setData feeds moments
 * into that adapter, picks a one-row or two-row layout, and sets a title that has a "more" action
 * only when more photos exist. That action opens a FragmentActivity hosting RatioPhotoGridFragment
 * for the adapter's place URI and passes the stored totalCount.
 */
package com.path.base.views;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.fragments.RatioPhotoGridFragment;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;

import java.util.List;

public class MomentPhotosView extends AbstractCaptionedRowView {

  final HeaderRecyclerView recyclerView;
  final PlacePhotosAdapter adapter;
  /**
   * Fixed list height that setData applies whichever layout it picks. The static sizes here are
   * converted from dp once, when the class is first loaded.
   */
  static final int listHeight = BaseViewUtils.dpToPx(220f);
  /**
   * Minimum side used by ColorBlockView.
   */
  static final int placeholderSize = BaseViewUtils.dpToPx(109f);
  /**
   * Gap that ItemSpacingDecoration adds above and to the right of each item.
   */
  static final int dividerSize = BaseViewUtils.dpToPx(1);
  /**
   * Screen width minus 14dp on each side, read through the app context only at class load, so
   * later changes to the screen width are not reflected here.
   */
  static final int contentWidth = BaseViewUtils.getScreenWidth(App.getAppContext()) - BaseViewUtils.dpToPx(14f) * 2;
  private long totalCount;

  public MomentPhotosView(final Context context) {
    this(context, null);
  }

  public MomentPhotosView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MomentPhotosView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    adapter = new PlacePhotosAdapter(this);

    setPadding(0, BaseViewUtils.dpToPx(23f), 0, BaseViewUtils.dpToPx(29f));

    this.recyclerView = new HeaderRecyclerView(context);
    this.recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    this.recyclerView.setVerticalScrollBarEnabled(false);
    this.recyclerView.setHasFixedSize(true);
    this.recyclerView.setInlineMode(true);
    this.recyclerView.setInterceptTouchEventWhenMovingHorizontally(true);
    this.recyclerView.addItemDecoration(new ItemSpacingDecoration(this));
    this.recyclerView.setAdapter(adapter);
    // setData casts the recycler's layout params back to LinearLayout.LayoutParams, so this is the
    // type it expects.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.topMargin = BaseViewUtils.dpToPx(16);
    addView(recyclerView, params);
  }

  public void setData(List<Moment> photoMoments, String placeUri, FoursquarePlace place, long totalCount) {
    // Header views are cleared even when photoMoments is null. In that case the method returns,
    // leaving the adapter data and totalCount from the previous call.
    recyclerView.clearHeaderViews();
    if (photoMoments == null) {
      return;
    }
    this.totalCount = totalCount;
    // The adapter is detached while its data and the layout manager change, then reattached at the
    // end, so the items are bound again under the new layout.
    recyclerView.setAdapter(null);
    adapter.setData(photoMoments, placeUri, place, totalCount);
    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
    params.height = listHeight;
    // More than three moments use a two-row horizontal grid; otherwise there is a single row. For
    // example, 4 moments give two rows and 3 give one.
    if (photoMoments.size() > 3) {
      recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
    } else {
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }
    recyclerView.setLayoutParams(params);
    recyclerView.setAdapter(adapter);
    // Example: totalCount 12 with 6 moments offers the "more" action; totalCount 6 with 6 moments
    // offers none.
    boolean hasMoreContent = totalCount > photoMoments.size();
    String title = getContext().getString(R.string.friends_photos);
    setTitle(title, totalCount, null, hasMoreContent ? this::onMoreClicked : null);
  }

  private void onMoreClicked(View view) {
    openMorePhotos();
  }

  @Override
  protected int getBackgroundResourceId() {
    return R.color.white;
  }

  /**
   * Logs the tap, then opens the grid for adapter.placeUri, with totalCount from the last non-null
   * setData call added as an extra.
   */
  final void openMorePhotos() {
    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LocationMorePhotosTap);
    Intent intent = BaseActivity.createIntent(getContext(), FragmentActivity.class, RatioPhotoGridFragment.class, adapter.placeUri, null);
    intent.putExtra("totalCount", totalCount);
    getContext().startActivity(intent);
  }
}

/*
 * Supplies the shopping screen's RecyclerView from one list of moments. Position 0 is a full-width
 * moment view with inline video and an optional title. Each later moment is a grid cell. One extra
 * full-width loading footer always sits after the last moment. The fragment's fields drive the
 * binding: recommendTitle, videoView, loading2 and the suggestion data. The footer's spinner views
 * are kept here so that bindHolder can recognise and animate the footer.
 */
package com.path.base.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.R;
import com.path.base.views.ShoppingGridItemView;
import com.path.base.views.ShoppingMomentItemView;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ShoppingMomentAdapter extends RecyclerView.Adapter {
    /**
     * Index i of this list is adapter position i; the footer's position equals moments.size().
     */
    private final List<Moment> moments = new ArrayList<>();
    final ShoppingEndFragment fragment;
    private final Context context;
    /**
     * These hold only the most recently created footer; bindHolder compares itemView with
     * loadingContainer to find it.
     */
    ImageView loadingImage;
    com.path.views.SpinnerDrawable loadingDrawable;
    private FrameLayout loadingContainer;

    public ShoppingMomentAdapter(ShoppingEndFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Replaces everything with at most one moment; a null argument leaves the list empty, so only
     * the footer is shown.
     */
    public void setSingleMoment(Moment momentBean) {
        this.moments.clear();
        if (momentBean != null) {
            this.moments.add(momentBean);
        }
        notifyDataSetChanged();
    }


    /**
     * On an empty list the moment is simply added. Otherwise it replaces only the first entry with
     * the same id, and an unmatched moment is ignored rather than appended.
     */
    public void updateMoment(Moment momentBean) {
        if (momentBean == null) {
            return;
        }

        if (moments.isEmpty()) {
            moments.add(momentBean);
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < moments.size(); i++) {
                if (momentBean.id.equals(moments.get(i).id)) {
                    // Carries the following state already held in the list over to the new bean,
                    // so a refresh does not change what the user sees for follow status; both
                    // users must be non-null.
                    momentBean.getUser().isFollowing = moments.get(i).getUser().isFollowing();
                    moments.set(i, momentBean);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Appends without checking for duplicate ids; a null list is ignored.
     */
    public void addMoments(List<Moment> moments) {
        if (moments == null) {
            return;
        }

        this.moments.addAll(moments);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public ShoppingViewHolder createHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 2 is the footer, 1 the first moment, anything else a
        // grid cell.
        if (viewType == 2) {
            loadingContainer = new FrameLayout(context);
            loadingImage = new ImageView(context);
            // The bottom padding keeps the spinner clear of the list's bottom edge.
            loadingImage.setPadding(0, 0, 0, CommonsViewUtils.dpToPx(20.0F));
            loadingDrawable = new com.path.views.SpinnerDrawable(context, loadingImage);
            loadingDrawable.setColors(new int[]{});
            loadingDrawable.setColor(0);
            loadingDrawable.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.path_beige_background));
            loadingDrawable.setAlpha(255);
            loadingImage.setImageDrawable(loadingDrawable);

            loadingContainer.addView(loadingImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Full span makes the footer stretch across every staggered column instead of
            // occupying one cell.
            StaggeredGridLayoutManager.LayoutParams rslp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rslp.setFullSpan(true);
            loadingContainer.setLayoutParams(rslp);

            return new ShoppingViewHolder(fragment, loadingContainer);
        } else if (viewType == 1) {
            final ShoppingMomentItemView itemView = new ShoppingMomentItemView(context);
            StaggeredGridLayoutManager.LayoutParams rslp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The moment view also spans all columns, so it appears as a header above the grid.
            rslp.setFullSpan(true);
            itemView.setLayoutParams(rslp);
            final ShoppingViewHolder shoppingViewHolder = new ShoppingViewHolder(fragment, itemView);
            // The click handler is set once per holder; it reads the holder's current moment when
            // clicked, so recycled holders play whatever they are bound to.
            shoppingViewHolder.momentView.body.playButton.setOnClickListener(v -> onPlayButtonClicked(shoppingViewHolder, v));
            return shoppingViewHolder;
        } else {
            return new ShoppingViewHolder(fragment, new ShoppingGridItemView(context));
        }
    }

    private void onPlayButtonClicked(ShoppingViewHolder shoppingViewHolder, View v) {
        // Clicks on a hidden play button are ignored.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        Moment momentBean = shoppingViewHolder.momentView.getMoment();
        // Playback starts only for a video that is streamable on the server or has a valid local
        // file.
        if (momentBean != null && momentBean.type == Moment.MomentType.video &&
                ((momentBean.serverVideoData != null && momentBean.serverVideoData.video != null && momentBean.serverVideoData.video.streamable) ||
                        momentBean.getLocalVideoIfValid() != null)) {
            fragment.videoView.startPlayback(shoppingViewHolder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder shoppingViewHolder, int i) {
        bindHolder((ShoppingViewHolder) shoppingViewHolder, i);
    }

    public void bindHolder(ShoppingViewHolder shoppingViewHolder, int i) {
        // The footer's position equals the list size, so this test fails for it and for null
        // entries, which go to the else branch.
        if (moments.size() > i && moments.get(i) != null) {
            Moment momentBean = moments.get(i);
            if (shoppingViewHolder.momentView != null) {
                shoppingViewHolder.momentView.setData(momentBean);
                // Playback is requested on every bind of the moment view, so rebinding after a
                // data change restarts it for the new moment.
                fragment.videoView.startPlayback(shoppingViewHolder);
                // An empty or null recommendTitle hides the title row entirely.
                if (StringUtils.isNotEmpty(fragment.recommendTitle)) {
                    shoppingViewHolder.momentView.title.setVisibility(View.VISIBLE);
                    shoppingViewHolder.momentView.title.setText(fragment.recommendTitle);
                } else {
                    shoppingViewHolder.momentView.title.setVisibility(View.GONE);
                }
            } else if (shoppingViewHolder.gridView != null) {
                shoppingViewHolder.gridView.bind(fragment.requestHelper, momentBean, fragment.suggestionBucket, fragment.suggestionSource);
            }
        } else if (shoppingViewHolder.itemView == loadingContainer) {
            if (fragment.loading2) {
                loadingImage.setVisibility(View.VISIBLE);
                // start() is guarded so rebinding the footer does not restart a spinner that is
                // already running.
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.start();
                }
            } else {
                loadingImage.setVisibility(View.GONE);
                loadingDrawable.stop();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty list still reports one item.
        return moments.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Footer and out-of-range positions get -1; moments use the hash of their id.
        if (moments == null || moments.size() <= position) {
            return -1;
        }

        return moments.get(position).id.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so with no moments position 0 is the footer, not a moment
        // view. With three moments, position 0 is type 1, positions 1 and 2 are type 0, and
        // position 3 is type 2.
        if (position == moments.size()) return 2;
        if(position == 0){
            return 1;
        }
        return 0;
    }
}

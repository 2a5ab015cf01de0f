/*
 * Fetches open-account suggestions and keeps at most ten, in random order. On the first result
 * with at least three, it builds a horizontal RecyclerView in the fragment's suggestions
 * container, measures one item and the title, and animates the panel open over 500 ms. On later
 * results it only swaps in a FriendListAdapterAlt. As the card close listener, it removes a
 * suggestion, collapses the panel when none are left, and reports the ignore to the server in the
 * background. The state it shares with the fragment is recyclerView, expandAnimator, the
 * suggestion views, pageTitle and recommendationsTask.
 */
package com.path.activities.friendlist;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.task.ActivityTask;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.response2.UserWithCoverListResponse;
import com.path.views.OnCloseListener;
import com.path.views.PamkItemView;

import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

class FriendsListController extends ActivityTask<Void> implements OnCloseListener {
    /**
     * Filled by call and cut down to a subList view. onResult stores this list on the RecyclerView
     * as a tag.
     */
    List<UserWithCover> recommendations = Lists.newArrayList();
    final FriendsListFragment2 fragment;
    /**
     * Final height of the RecyclerView in expandLayout: one measured item plus the vertical
     * padding.
     */
    private int recommendationsHeight;
    /**
     * Final height of the title in expandLayout, measured at the same time.
     */
    private int titleHeight;

    public FriendsListController(FriendsListFragment2 fragment, Activity activity) {
        super(activity, false);
        this.fragment = fragment;
    }

    @Override
    public Void call() {
        UserWithCoverListResponse response = PathApiClient.getInstance().getOpenAccountSuggestions(null, "friendtab");
        recommendations.clear();
        recommendations.addAll(response.users.values());
        // Besides loading suggestions, this sets the fragment's page title from the response
        // bucket.
        fragment.pageTitle = response.suggestionBucket;
        // The list is shuffled before being capped. With 25 suggestions, a random 10 are kept.
        Collections.shuffle(recommendations);
        if (recommendations.size() > 10) {
            // subList is a view of the shuffled list, so the removals in onClose write through to
            // the backing list.
            recommendations = recommendations.subList(0, 10);
        }
        return null;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Clears the fragment's handle to this task, as onResult does on success.
        fragment.recommendationsTask = null;
    }

    @Override
    public void onResult(Void result) {
        super.onResult(result);

        // With fewer than three suggestions, the panel, adapter and tag are all left untouched.
        if (recommendations.size() >= 3) {
            BaseActivity activity = fragment.getBaseActivity();
            // A null animator means the panel has never been built. Otherwise the existing
            // RecyclerView is reused and only its adapter is replaced.
            if (fragment.expandAnimator == null) {
                final int itemSpacing = CommonsViewUtils.dpToPx(5);
                final int horizontalPadding = CommonsViewUtils.dpToPx(10);
                final int rightPadding = CommonsViewUtils.dpToPx(14);
                final int paddingVertical = CommonsViewUtils.dpToPx(16);
                fragment.recyclerView = new RecyclerView(activity);
                // Left padding is 10dp, right 14dp and bottom 16dp. With clipToPadding false,
                // items scroll into the padding instead of being cut off at its edge.
                fragment.recyclerView.setPadding(horizontalPadding, 0, rightPadding, paddingVertical);
                fragment.recyclerView.setClipToPadding(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);
                fragment.recyclerView.setLayoutManager(layoutManager);
                fragment.recyclerView.addItemDecoration(new SpacingItemDecoration(this, itemSpacing));
                fragment.recyclerView.setAdapter(new FriendListAdapter(this, activity));
                fragment.suggestionsContainer.addView(fragment.recyclerView);
                // Layout params exist only after addView. Height 0 makes the panel start collapsed
                // so that expandLayout can grow it.
                fragment.recyclerView.getLayoutParams().height = 0;
                fragment.suggestionsTitle.setText(fragment.getResources().getString(R.string.pamk_title).toUpperCase());

                // Measure an item and the title to know the heights to expand to
                PamkItemView itemView = new PamkItemView(activity);
                // The width is capped at the screen width and the height is unspecified, so the
                // item reports its natural height.
                itemView.measure(View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.getScreenWidth(activity), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                fragment.suggestionsTitle.measure(View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.getScreenWidth(activity), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Example: an item measured at 120px, with top padding 0 and bottom 16dp at 32px,
                // gives a target of 152px.
                recommendationsHeight = itemView.getMeasuredHeight() + fragment.recyclerView.getPaddingTop() + fragment.recyclerView.getPaddingBottom();
                titleHeight = fragment.suggestionsTitle.getMeasuredHeight();
                fragment.expandAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
                // horizontalPadding (10dp) is also used as the final top padding of the
                // suggestions layout.
                fragment.expandAnimator.addUpdateListener(a -> expandLayout(horizontalPadding, a));
                fragment.expandAnimator.start();

            } else {
                fragment.recyclerView.setAdapter(new FriendListAdapterAlt(this, activity));
            }
            fragment.recyclerView.setTag(R.id.recommendations, recommendations);
        }
        fragment.recommendationsTask = null;
    }

    private void expandLayout(int horizontalPadding, ValueAnimator valueAnimator) {
        // Scales the target heights by the animated fraction. At 0.5, a 152px target gives
        // Math.round(76.0) = 76px.
        fragment.recyclerView.getLayoutParams().height = Math.round(recommendationsHeight * (float) valueAnimator.getAnimatedValue());
        fragment.suggestionsTitle.getLayoutParams().height = Math.round(titleHeight * (float) valueAnimator.getAnimatedValue());
        int paddingTop = Math.round(horizontalPadding * (float) valueAnimator.getAnimatedValue());
        fragment.suggestionsLayout.setPadding(0, paddingTop, 0, 0);
        // Notified on every frame so the items lay out again as the height changes.
        fragment.recyclerView.getAdapter().notifyDataSetChanged();
        fragment.suggestionsLayout.requestLayout();
    }

    @Override
    public void onClose(final int position) {
        // Removal is by index, so the position must be inside the current list and the views must
        // exist. Otherwise the close is ignored.
        if (recommendations != null && recommendations.size() > position && fragment.recyclerView != null && fragment.recyclerView.getAdapter() != null) {
            // The user is read before removal so that its id is still available to the background
            // call.
            final UserWithCover user = recommendations.get(position);
            recommendations.remove(position);
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
            if (recommendations.isEmpty()) {
                // Removing the RecyclerView empties the container. The heights below are read from
                // the layout as it stands now, and the collapse scales down from them.
                fragment.suggestionsContainer.removeAllViews();
                final int layoutHeight = fragment.suggestionsLayout.getHeight();
                final int titleHeight = fragment.suggestionsTitle.getHeight();
                final int paddingTop = fragment.suggestionsLayout.getPaddingTop();
                // The field now holds the collapse animator, which runs from 1 to 0.
                fragment.expandAnimator = ValueAnimator.ofFloat(1, 0).setDuration(500);
                fragment.suggestionsContainer.setBackgroundColor(Color.TRANSPARENT);
                fragment.suggestionsTitle.setVisibility(View.INVISIBLE);
                fragment.expandAnimator.addUpdateListener(a -> collapseLayout(layoutHeight, paddingTop, titleHeight, a));

                fragment.expandAnimator.start();
            }

            // Tell the server in the background, retrying twice; results are ignored
            Observable.fromCallable(() -> {
                PathApiClient.getInstance().ignoreOpenAccountSuggestion(user.id);
                return "";
            }).retry(2L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((discard) -> {
            }, (throwable) -> {
            });
        }
    }

    private void collapseLayout(int layoutHeight, int paddingTop, int titleHeight, ValueAnimator valueAnimator) {
        // Uses a truncating cast rather than rounding. At fraction 0, the height, padding and
        // title height all become 0.
        fragment.suggestionsLayout.getLayoutParams().height = (int) (layoutHeight * (float) valueAnimator.getAnimatedValue());
        fragment.suggestionsLayout.setPadding(0, (int) (paddingTop * (float) valueAnimator.getAnimatedValue()), 0, 0);
        fragment.suggestionsTitle.getLayoutParams().height = (int) (titleHeight * (float) valueAnimator.getAnimatedValue());
        fragment.suggestionsLayout.requestLayout();
    }
}

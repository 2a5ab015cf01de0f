/*
 * Loads account suggestions in the background and shows them as an animated, auto-scrolling card
 * strip in the fragment header. call fetches them, stores the response bucket on the fragment,
 * shuffles them and keeps at most ten. With three or more, onLoaded either builds the RecyclerView
 * and grows it from zero height with a 500 ms animator, or swaps in a fresh adapter if the
 * fragment already has that animator. When the animation ends, a worker thread posts a one-pixel
 * scroll every 10 ms until a touch or a drag stops it.
 */
package com.path.base.nux2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.path.R;
import com.path.PathApiClient;
import com.path.base.activities.BaseActivity;
import com.path.base.task.ActivityTask;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.response2.UserWithCoverListResponse;
import com.path.views.UserCardView;

import java.util.Collections;
import java.util.List;

class SuggestionsLoader extends ActivityTask<Void> {
    final Nux2FindFriendFragment fragment;
    /**
     * May become a sublist view after trimming; both adapters read this field directly.
     */
    List<UserWithCover> suggestions = Lists.newArrayList();

    private RecyclerView recyclerView;
    private Thread scrollThread;
    /**
     * Running horizontal scroll total in pixels, added to by SuggestionsRecyclerView.onScrolled
     * and only logged here.
     */
    volatile int scrollOffset;

    public SuggestionsLoader(Nux2FindFriendFragment fragment, Activity activity) {
        super(activity, false);
        this.fragment = fragment;
    }

    @Override
    public void onResult(Void response) {
        onLoaded(response);
    }

    @Override
    public Void call() {
        UserWithCoverListResponse response = PathApiClient.getInstance().getOpenAccountSuggestions(null, "friendtab");
        // Clearing first keeps a rerun from appending to earlier results.
        suggestions.clear();
        suggestions.addAll(response.users.values()) ;
        fragment.selectedNetwork = response.suggestionBucket;
        // Shuffled before trimming, so 25 users yield a random 10, while 7 users are all kept.
        Collections.shuffle(suggestions);
        if(suggestions.size() > 10) {
            suggestions = suggestions.subList(0, 10);
        }
        return null;
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
        // inviteHeader is cleared on the error path as well as after loading.
        fragment.inviteHeader = null;
    }

    public void onLoaded(Void result) {
        // The base onResult is called here, because this class's onResult is routed to this
        // method.
        super.onResult(result);
        // Fewer than three suggestions shows no strip; inviteHeader is still cleared below.
        if(suggestions.size() >= 3) {
            final BaseActivity activity = fragment.getBaseActivity();

            // The fragment's pulseAnimator marks that the strip was built. The first load creates
            // it, and later loads only replace the adapter.
            if(fragment.pulseAnimator == null) {
                recyclerView = new SuggestionsRecyclerView(this, activity);
                recyclerView.setPadding(CommonsViewUtils.dpToPx(7.5f), CommonsViewUtils.dpToPx(20f), CommonsViewUtils.dpToPx(15f), CommonsViewUtils.dpToPx(10f));
                recyclerView.setClipToPadding(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.addItemDecoration(new SuggestionsItemDecoration(this));
                recyclerView.setAdapter(new SuggestionsAdapter(this, activity));
                fragment.headerLayout.addView(recyclerView);
                // Any touch on the header stops auto-scroll. Returning false leaves the touch
                // unconsumed.
                fragment.headerLayout.setOnTouchListener((v, event) -> onTouch(v,event));

                // The strip starts collapsed, and the animator grows it to full height.
                recyclerView.getLayoutParams().height = 0;

                UserCardView itemView = new UserCardView(activity);
                // A throwaway card is measured at up to screen width with unbounded height to
                // learn how tall one row is.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.getScreenWidth(activity), View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                itemView.measure(widthSpec, heightSpec);

                // Card height plus the top and bottom padding. At density 3, a 200 px card with 60
                // px and 30 px padding gives 290 px.
                final int targetHeight = itemView.getMeasuredHeight() + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
                fragment.pulseAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
                fragment.pulseAnimator.addUpdateListener(a -> onAnimationUpdate(targetHeight, a));
                fragment.pulseAnimator.start();
            }
            else {
                recyclerView.setAdapter(new SuggestionsUpdateAdapter(this, activity));
            }

            recyclerView.setTag(R.id.recommendations, suggestions);
        }
        fragment.inviteHeader = null;
    }

    private boolean onTouch(View view, MotionEvent motionEvent) {
        stopScrolling();
        return false;
    }

    private void onAnimationUpdate(int targetHeight, ValueAnimator a) {
        // Height tracks the fraction, so at 0.5 with a 290 px target it is 145 px.
        recyclerView.getLayoutParams().height = Math.round(targetHeight * a.getAnimatedFraction());
        recyclerView.getAdapter().notifyDataSetChanged();
        // Scrolling starts only on the frame whose fraction is exactly 1.
        if(a.getAnimatedFraction() == 1f){
            startScrolling();
        }
    }

    final void stopScrolling(){
        if(scrollThread != null) {
            try {
                scrollThread.interrupt();
            } catch (Exception ignore){}
            // Nulling the field also ends scrollLoop, which checks it on every pass, even when
            // sleep absorbed the interrupt.
            scrollThread = null;
        }
    }

    private void startScrolling(){
        scrollThread = new Thread(this::scrollLoop);
        scrollThread.start();
    }

    private void scrollLoop() {
        // Runs on the worker thread. Each pass queues one scrollStep on the view's thread, about
        // 100 one-pixel steps a second.
        while (scrollThread != null && !scrollThread.isInterrupted()) {
            recyclerView.post(() -> {
                scrollStep();
            });
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
    }

    private void scrollStep(){
        Logger.debug("pamkRecycler scroll %d", scrollOffset);
        recyclerView.scrollBy(1, 0);
        Logger.debug("pamkRecycler scroll %d", scrollOffset);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void restoreRefreshView() {
        super.restoreRefreshView();
    }
}

/*
 * Loads friend recommendations from the server and shows them as a horizontal strip in the friends
 * list fragment. call runs dispatchStart, which filters and shuffles the users, and onResult then
 * runs showRecommendations. The first display builds a RecyclerView and animates it open from zero
 * height. Later displays only swap in a new adapter. Success and error both clear
 * fragment.recommendationTask so another load can start.
 */
package com.path.activities.friendlist;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.BaseActivity;
import com.path.base.task.ActivityTask;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.response2.UserWithCoverListResponse;
import com.path.views.PymkItemView;

import java.util.Collections;
import java.util.List;

class RecommendationsTask extends ActivityTask {

    /**
     * Starts as an empty list from the main constructor and is filled by addRecommendedFriends.
     * After a trim it is a subList view of the shuffled list.
     */
    List<UserWithCover> recommendations;

    FriendsListFragment fragment;

    @Override
    public void onResult(Object param) {
        showRecommendations((Void)param);
    }

    @Override
    public Object call() {
        return dispatchStart();
    }

    public Void dispatchStart() {
        UserSession session = UserSession.getInstance();
        String myId = session.getUserId();
        UserWithCoverListResponse response = PathApiClient.getInstance().getFriendRecommendations("", "cover", 30, session.getGmailAccessToken());
        addRecommendedFriends(response, myId);

        // Shuffling before the cut picks a random ten. With 25 candidates, each load shows a
        // different 10 of them, in random order.
        Collections.shuffle(recommendations);
        if (recommendations.size() > 10) {
            recommendations = recommendations.subList(0, 10);
        }

        return null;
    }

    private void addRecommendedFriends(UserWithCoverListResponse response, String myId) {
        if (response != null) {
            // A null response, empty friendIds or missing users map adds nothing, so
            // showRecommendations builds no strip.
            if (response.friendIds != null && response.friendIds.size() > 0 && response.users != null) {
                for (String friendId : response.friendIds) {
                    if (TextUtils.equals(myId, friendId)) {
                        // don't show myself
                        continue;
                    }

                    if (response.users.containsKey(friendId)) {
                        UserWithCover user = response.users.get(friendId);
                        // Skips users who are already friends or have an outgoing request, and
                        // uses contains to drop an id that appears twice in friendIds.
                        if (user != null && !user.isFriendOrOutgoingRequest() && !recommendations.contains(user)) {
                            recommendations.add(user);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Clearing recommendationTask lets the fragment start another load after a failure.
        fragment.recommendationTask = null;
    }

    public void showRecommendations(final Void voidParam) {
        super.onResult(voidParam);

        if (recommendations.size() < 1) {
            // not one relevant recommendation for you!
        } else {
            BaseActivity activity = fragment.getBaseActivity();

            // A null animator marks the first display, which builds, attaches and grows the strip.
            // Later results reuse the existing RecyclerView.
            if (fragment.animator == null) {
                final int itemSpace = CommonsViewUtils.dpToPx(4f);
                final int padStart = CommonsViewUtils.dpToPx(10f);
                final int padEnd = CommonsViewUtils.dpToPx(14f);
                final int padLower = CommonsViewUtils.dpToPx(16f);
                fragment.userList = new RecyclerView(activity);
                fragment.userList.setPadding(padStart, 0, padEnd, padLower);
                fragment.userList.setClipToPadding(false);
                fragment.userList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                fragment.userList.addItemDecoration(new RecommendationSpacing(RecommendationsTask.this, itemSpace));
                fragment.userList.setAdapter(new RecommendationAdapter(RecommendationsTask.this, activity));
                fragment.pymkContainer.addView(fragment.userList);
                // Zero height keeps the strip hidden until the animator grows it.
                fragment.userList.getLayoutParams().height = 0;
                fragment.pymkTitle.setText(R.string.pymk_title);


                // A throwaway row is measured at screen width to learn one row's height before any
                // real row is laid out. The target list height is that height plus the list's 0
                // top and 16 dp bottom padding.
                PymkItemView tmp = new PymkItemView(activity);
                tmp.measure(View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.getScreenWidth(activity), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                fragment.pymkTitle.measure(View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.getScreenWidth(activity), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int maxClipHeight = tmp.getMeasuredHeight() + fragment.userList.getPaddingTop() + fragment.userList.getPaddingBottom();
                int maxTitleHeight = fragment.pymkTitle.getMeasuredHeight();
                // The animated fraction runs from 0 to 1 over 500 ms, and each frame scales the
                // list height, title height and header top padding by it.
                fragment.animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
                fragment.animator.addUpdateListener(animation -> animateLayout(maxClipHeight, maxTitleHeight, padStart, animation));
                fragment.animator.start();

            } else {
                fragment.userList.setAdapter(new RecommendationAdapterAlt(RecommendationsTask.this, activity));
            }

            fragment.userList.setTag(R.id.recommendations, recommendations);
        }

        fragment.recommendationTask = null;
    }

    /**
     * Runs on every animation frame. At fraction 0.5 with a 120 px target, the list is 60 px tall
     * and the title is half its measured height.
     */
    private void animateLayout(int maxClipHeight, int maxTitleHeight, int padTop, ValueAnimator animation) {
        fragment.userList.getLayoutParams().height = Math.round(maxClipHeight * animation.getAnimatedFraction());
        fragment.pymkTitle.getLayoutParams().height = Math.round(maxTitleHeight * animation.getAnimatedFraction());
        // padTop carries the 10 dp start padding passed in, so the header's top padding grows from
        // 0 to 10 dp.
        padTop = Math.round(padTop * animation.getAnimatedFraction());
        fragment.headerContainer.setPadding(0, padTop, 0, 0);
        fragment.userList.getAdapter().notifyDataSetChanged();
        fragment.pymkTitle.requestLayout();
    }

    RecommendationsTask(FriendsListFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
        this.recommendations = Lists.newArrayList();
    }

    /**
     * Leaves fragment and recommendations null, so the load and display methods need the other
     * constructor.
     */
    protected RecommendationsTask() {
        super(null);

    }
}

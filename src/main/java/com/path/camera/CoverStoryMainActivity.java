package com.path.camera;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.views.CoverstoryViewPager;
import com.path.common.util.Logger;
import com.path.controllers.CoverstoryManager;
import com.path.internaluri.providers.composer.CoverstoryUri;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Video;
import com.path.server.path.response2.CoverStoriesResponse;
import com.path.server.path.response2.FriendStoriesResponse;
import com.path.video.PhotoStoryPlayer;
import com.path.views.CoverStoryProgressView;
import com.path.views.CoverStoryRecyclerView;
import com.path.views.SpringImageView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays friends' cover stories: a pager with one player page per friend (page 0 may be an overlay:
 * the user's own story still encoding, an intro or a notice), a strip of friends below it, and
 * taps that step to the next or previous friend.
 */
public class CoverStoryMainActivity extends BaseActivity {
    /**
     * Intro videos shown to a user who has no cover story yet; none ship with the app.
     */
    static final String[] INTRO_VIDEOS = {};

    static List<FriendStoriesResponse.StoryStatus> storyStatuses;
    public static CoverStoryMainActivity lastInstance;

    CoverstoryViewPager viewPager;
    TextView summaryText;
    ImageView summaryLoveIcon;
    SpringImageView soundButtton;
    SpringImageView postButton;
    SpringImageView moreButton;
    CoverStoryRecyclerView recycler;
    SpringImageView closeBtn;
    CoverStoryProgressView progress;
    FrameLayout footerWrapper;
    TextView retryButton;
    FrameLayout retryWrapper;
    SpringImageView loveButton;

    Context context;
    CoverStoryPagerAdapter pagerAdapter;
    CoverStoryListAdapter storyAdapter;
    GestureDetector gestureDetector;
    final CoverStoryHandler emotionHandler = new CoverStoryHandler(this);

    /** Ids of the friends whose stories are loading, with their fetches. */
    final Map<String, Disposable> disposables = new HashMap<>();
    /** The story each friend's page is at, by friend id. */
    final Map<String, Integer> userPositions = new HashMap<>();
    List<Coverstory> noticeCoverstories = new ArrayList<>();

    boolean encoding;
    String sessionToken;
    boolean showIntro;
    boolean showNotice;
    int introIndex;
    int noticeIndex;
    boolean paused;
    boolean hasPendingStory;
    boolean muted;
    String userHash;
    String alternateUserId;
    private Disposable statusesDisposable;

    final Runnable nextRunnable = () -> moveBy(1);
    final Runnable prevRunnable = () -> moveBy(-1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastInstance = this;
        context = this;
        CoverstoryUri uri = getUri(CoverstoryUri.class);
        if (uri != null) {
            userHash = uri.userHash;
        }
        setContentView(R.layout.cover_story_main_activity);
        ButterKnife.bind(this);

        pagerAdapter = new CoverStoryPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
        storyAdapter = new CoverStoryListAdapter(this);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(storyAdapter);

        gestureDetector = new GestureDetector(this, new CoverStoryGestureListener(this));
        viewPager.setOnTouchListener(new CoverStoryTouchListener(this));
        closeBtn.setOnClickListener(v -> finish());
        retryButton.setOnClickListener(v -> loadStories());
        soundButtton.setOnClickListener(v -> toggleSound());
        loveButton.setOnTouchListener((v, event) -> onLoveTouch(event));

        loadStories();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        resumeVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        pauseVideos();
        emotionHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        if (statusesDisposable != null) {
            statusesDisposable.dispose();
        }
        for (Disposable disposable : disposables.values()) {
            disposable.dispose();
        }
        disposables.clear();
        CoverstoryManager.getInstance().flushPlayed();
        if (lastInstance == this) {
            lastInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Loads which friends have stories; each friend's stories load when their page is built.
     */
    void loadStories() {
        retryWrapper.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        statusesDisposable = Observable.fromCallable(() -> PathApiClient.getInstance().getFriendStories())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onStoriesLoaded, this::onStoriesFailed);
    }

    private void onStoriesLoaded(FriendStoriesResponse response) {
        progress.setVisibility(View.GONE);
        storyStatuses = response.users != null ? response.users : new ArrayList<>();
        for (FriendStoriesResponse.StoryStatus status : storyStatuses) {
            if (!userPositions.containsKey(status.id)) {
                userPositions.put(status.id, 0);
            }
        }
        noticeCoverstories = response.coverstoryNotice != null && response.coverstoryNotice.coverstories != null
                ? response.coverstoryNotice.coverstories : new ArrayList<>();
        showNotice = !noticeCoverstories.isEmpty();
        showIntro = !showNotice && !response.hasCoverstoryForRequestUser && INTRO_VIDEOS.length > 0;
        refreshAdapters();
        int start = 0;
        if (userHash != null) {
            for (int i = 0; i < storyStatuses.size(); i++) {
                if (userHash.equals(storyStatuses.get(i).id)) {
                    start = hasOverlay() ? i + 1 : i;
                    break;
                }
            }
        }
        storyAdapter.selectPosition(start, true);
    }

    private void onStoriesFailed(Throwable throwable) {
        Logger.error(throwable);
        progress.setVisibility(View.GONE);
        retryWrapper.setVisibility(View.VISIBLE);
    }

    CoverStoriesResponse fetchCoverStories(List<String> userIds) {
        return PathApiClient.getInstance().getCoverStories(userIds);
    }

    void refreshAdapters() {
        pagerAdapter.notifyDataSetChanged();
        storyAdapter.notifyDataSetChanged();
    }

    void setEncoding(boolean encoding) {
        if (this.encoding != encoding) {
            this.encoding = encoding;
            refreshAdapters();
        }
    }

    /**
     * While the user's own story encodes and no friends' stories are known yet, only the encoding
     * page shows.
     */
    boolean isUnstableAndEncoding() {
        return encoding && (storyStatuses == null || storyStatuses.isEmpty());
    }

    boolean hasOverlay() {
        return encoding || showIntro || showNotice;
    }

    /**
     * The index into storyStatuses of a pager (or strip) position.
     */
    int toPagerIndex(int position) {
        return hasOverlay() ? position - 1 : position;
    }

    /**
     * The kind of a pager page, as CoverStoryListAdapter numbers its rows: 1 a friend's story, 2
     * encoding, 3 intro, 4 notice.
     */
    int getVideoKind(View view) {
        if (Boolean.TRUE.equals(view.getTag(R.id.is_encoding))) {
            return 2;
        }
        if (Boolean.TRUE.equals(view.getTag(R.id.is_intro))) {
            return 3;
        }
        if (Boolean.TRUE.equals(view.getTag(R.id.is_notice))) {
            return 4;
        }
        return 1;
    }

    int remainingIntros() {
        return Math.max(0, INTRO_VIDEOS.length - introIndex);
    }

    int remainingNotices() {
        return Math.max(0, noticeCoverstories.size() - noticeIndex);
    }

    boolean allPlayed(List<Coverstory> coverstories) {
        if (coverstories == null || coverstories.isEmpty()) {
            return false;
        }
        for (Coverstory coverstory : coverstories) {
            if (!coverstory.played) {
                return false;
            }
        }
        return true;
    }

    PhotoStoryPlayer getCurrentVideoView() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            Object position = child.getTag(R.id.position);
            if (child instanceof PhotoStoryPlayer && position != null && position.equals(current)) {
                return (PhotoStoryPlayer) child;
            }
        }
        return null;
    }

    /**
     * Plays the story on the player; it counts as played and, at its end, the next story or friend
     * follows.
     */
    void setCoverstoryToPlayer(PhotoStoryPlayer player, Coverstory story, int index) {
        Video video = story.getVideoForDisplay() != null ? story.getVideoForDisplay().video : null;
        player.setOnCompletionListener(mp -> onStoryCompleted());
        player.playStory(player.getCoverstory(), story, video != null ? video.getUrl() : null, false);
        story.played = true;
        story.index = index;
        CoverstoryManager.getInstance().addPlayed(story);
    }

    void switchToCoverstory(PhotoStoryPlayer player, FriendStoriesResponse.StoryStatus status, int index) {
        userPositions.put(status.id, index);
        Coverstory story = status.coverstories.get(index);
        setCoverstoryToPlayer(player, story, index);
        updateSummary(story);
        startVideo(player);
    }

    private void onStoryCompleted() {
        int storyIndex = toPagerIndex(viewPager.getCurrentItem());
        if (storyIndex >= 0 && storyStatuses != null && storyIndex < storyStatuses.size()) {
            FriendStoriesResponse.StoryStatus status = storyStatuses.get(storyIndex);
            Integer position = userPositions.get(status.id);
            int next = position == null ? 0 : position + 1;
            PhotoStoryPlayer player = getCurrentVideoView();
            if (status.coverstories != null && next < status.coverstories.size() && player != null) {
                switchToCoverstory(player, status, next);
                return;
            }
        }
        moveBy(1);
    }

    /**
     * Steps to the next or previous friend; past the last friend the screen closes.
     */
    void moveBy(int delta) {
        int target = viewPager.getCurrentItem() + delta;
        if (target >= pagerAdapter.getCount()) {
            finish();
        } else if (target >= 0) {
            viewPager.setCurrentItem(target);
        }
    }

    void startVideo(PhotoStoryPlayer player) {
        player.setVolume(muted ? 0f : 1f);
        if (!paused) {
            player.start();
        }
    }

    void stopVideo(PhotoStoryPlayer player) {
        player.pause();
    }

    void resumeVideo() {
        PhotoStoryPlayer player = getCurrentVideoView();
        if (player != null) {
            startVideo(player);
        }
    }

    void pauseVideos() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof PhotoStoryPlayer) {
                ((PhotoStoryPlayer) child).pause();
            }
        }
    }

    private void toggleSound() {
        muted = !muted;
        soundButtton.setSelected(muted);
        PhotoStoryPlayer player = getCurrentVideoView();
        if (player != null) {
            player.setVolume(muted ? 0f : 1f);
        }
    }

    /**
     * Holding the love button sends love to the story on screen until it is released.
     */
    private boolean onLoveTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                emotionHandler.sendEmptyMessage(1);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                emotionHandler.removeMessages(1);
                emotionHandler.removeMessages(2);
                return true;
            default:
                return false;
        }
    }

    /**
     * Shows whose story plays, with a link to the friends who loved it; an overlay page shows none.
     */
    void updateSummary(Coverstory story) {
        if (story == null) {
            summaryText.setText(null);
            summaryLoveIcon.setVisibility(View.GONE);
            return;
        }
        User user = story.getUser();
        String name = user != null ? user.getFullName() : "";
        SpannableString summary = new SpannableString(name);
        summary.setSpan(new CoverStoryLinkSpan(this, story), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        summaryText.setText(summary);
        summaryLoveIcon.setVisibility(story.isMine() ? View.VISIBLE : View.GONE);
    }

    public String toDebugString() {
        return "CoverStoryMainActivity{page=" + (viewPager != null ? viewPager.getCurrentItem() : -1)
                + ", statuses=" + (storyStatuses != null ? storyStatuses.size() : -1)
                + ", encoding=" + encoding + ", intro=" + showIntro + ", notice=" + showNotice + "}";
    }
}

/*
 * Adapts the full-screen story pages to the ViewPager. Page 0 can be a dimmed encoding image, the
 * intro video or a notice video. Every other page is a new CoverMainExoView bound to the
 * storyStatuses entry that toPagerIndex picks, and only the page that is current when created
 * starts playing. When a user has no cover stories loaded, they are fetched on an io thread, and
 * activity.disposables keyed by user id holds the running fetch so the same user is not fetched
 * twice at once. onPageSelected walks the pager's children by their position tag to start one
 * player and stop the rest, then moves the avatar row through storyAdapter.selectPosition.
 */
package com.path.camera;

import static com.path.camera.CoverStoryMainActivity.storyStatuses;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.response2.CoverStoriesResponse;
import com.path.server.path.response2.FriendStoriesResponse;
import com.path.video.PhotoStoryPlayer;
import com.path.views.CoverMainExoView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import java8.util.Optional;

final class CoverStoryPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    final CoverStoryMainActivity activity;

    CoverStoryPagerAdapter(CoverStoryMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoStoryPlayer view;
        // The encoding page is a plain ImageView with a fixed colour filter, not a player, so
        // onPageSelected skips it. Its image is loaded only when sessionToken is non-null.
        if(activity.encoding && position == 0) {
            ImageView viewImage = new ImageView(activity.context);
            viewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewImage.setColorFilter(new PorterDuffColorFilter(0x7f3c3c3c, PorterDuff.Mode.SRC_ATOP));
            container.addView(viewImage);
            if(activity.sessionToken != null) {
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(viewImage, activity.sessionToken);
            }
            View insertView = viewImage;
            insertView.setTag(R.id.is_encoding, true);
            return insertView;
        }
        // Read once so that only the page being created for the visible position starts playback;
        // every other new page is stopped.
        int currentItemIndex = activity.viewPager.getCurrentItem();

        if(activity.showIntro && position == 0) {
            view = createVideoPlayer();
            // Resets an intro index that has run past the end of INTRO_VIDEOS before it is used.
            if(activity.introIndex >= CoverStoryMainActivity.INTRO_VIDEOS.length) {
                activity.introIndex = 0;
            }
            if(position == currentItemIndex) {
                view.load(CoverStoryMainActivity.INTRO_VIDEOS[activity.introIndex], true);
                activity.updateSummary(null);
                activity.startVideo(view);
            } else {
                activity.stopVideo(view);
            }
            View viewx = (View)view;
            viewx.setTag(R.id.is_intro, true);
            container.addView(viewx);
            // onPageSelected reads this position tag to match pager children to page numbers.
            viewx.setTag(R.id.position, position);
            return view;
        }

        // The overlay photo is set before any playback so an off-screen notice page still shows a
        // still. This path always passes index 0, while the list adapter passes the notice index.
        if(activity.showNotice && position == 0) {
            view = createVideoPlayer();
            if(activity.noticeIndex >= activity.noticeCoverstories.size()) {
                activity.noticeIndex = 0;
            }

            Coverstory story = activity.noticeCoverstories.get(activity.noticeIndex);
            PhotoInfo overlay = story.getVideoForDisplay().photo;
            if(overlay != null) {
                view.setPhoto(overlay);
            }

            if(position == currentItemIndex) {
                activity.setCoverstoryToPlayer(view, story, 0);
                activity.updateSummary(null);
                activity.startVideo(view);
            } else {
                activity.stopVideo(view);
            }
            View viewx = (View)view;
            viewx.setTag(R.id.is_notice, true);
            container.addView(viewx);
            viewx.setTag(R.id.position, position);
            return view;
        }

        int storyIndex = activity.toPagerIndex(position);
        view = createVideoPlayer();
        if(storyStatuses != null && storyStatuses.size() > storyIndex) {
            final FriendStoriesResponse.StoryStatus status = storyStatuses.get(storyIndex);
            if(status.coverstories != null && status.coverstories.size() > 0) {
                bindStoryToPlayer(view, status, position == currentItemIndex);
            } else if (!activity.disposables.containsKey(status.id)) {
                // cover stories of this user are not loaded yet; load them once per user
                final PhotoStoryPlayer player = view;
                // retry(2L) re-runs a failed fetch up to two more times. The result is delivered
                // on the main thread. doFinally drops the disposable entry on success or failure,
                // so a later instantiateItem can fetch again. player and position are captured,
                // and the result is bound to that player whether or not its page is still showing.
                final Disposable disposable = Observable.fromCallable(() -> fetchCoverStories(status))
                    .retry(2L)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doFinally(() -> removeDisposable(status))
                    .subscribe(optional -> handleStoriesOptional(status, player, position, optional), ErrorRetry.logError);
                activity.disposables.put(status.id, disposable);
            }
        }

        // The player is added and returned right away, even while its stories are still loading.
        View viewx = (View)view;
        container.addView(viewx);
        viewx.setTag(R.id.position, position);
        return view;
    }

    /**
     * The fetch is wrapped in an Optional because a callable given to RxJava 2 may not return
     * null; a null response becomes an empty Optional and nothing is bound.
     */
    private Optional<CoverStoriesResponse> fetchCoverStories(FriendStoriesResponse.StoryStatus status) {
        ArrayList<String> uids = new ArrayList<>(1);
        uids.add(status.id);
        return Optional.ofNullable(activity.fetchCoverStories(uids));
    }

    private void removeDisposable(FriendStoriesResponse.StoryStatus status) {
        activity.disposables.remove(status.id);
    }

    private void handleStoriesOptional(FriendStoriesResponse.StoryStatus status, PhotoStoryPlayer player, int pagerIndex, Optional<CoverStoriesResponse> optional) {
        optional.ifPresent(response -> applyStoriesResponse(status, player, pagerIndex, response));
    }

    /**
     * The response's story list for this user replaces status.coverstories. The player starts only
     * if its page is current when the result arrives.
     */
    private void applyStoriesResponse(FriendStoriesResponse.StoryStatus status, PhotoStoryPlayer player, int pagerIndex, CoverStoriesResponse response) {
        status.coverstories = response.coverstoryUsers.get(status.id).coverstories;
        if (status.coverstories != null && status.coverstories.size() > 0) {
            bindStoryToPlayer(player, status, pagerIndex == activity.viewPager.getCurrentItem());
        }
    }

    PhotoStoryPlayer createVideoPlayer() {
        return new CoverMainExoView(activity.context);
    }

    /**
     * This shows the user's story at their saved position. The position, and the saved entry, fall
     * back to 0 when it is past the end of the list.
     */
    void bindStoryToPlayer(PhotoStoryPlayer player, FriendStoriesResponse.StoryStatus status, boolean playVideo) {
        Integer coverStoryIndex = activity.userPositions.get(status.id);
        // A missing userPositions entry for status.id also falls back to the first story.
        if (coverStoryIndex == null || status.coverstories.size() <= coverStoryIndex) {
            activity.userPositions.put(status.id, 0);
            coverStoryIndex = 0;
        }


        Coverstory story = status.coverstories.get(coverStoryIndex);
        // The overlay photo is set whether or not the video plays, so stopped pages still show a
        // still.
        PhotoInfo overlay = story.getVideoForDisplay().photo;
        if(overlay != null) {
            player.setPhoto(overlay);
        }

        if(playVideo) {
            activity.setCoverstoryToPlayer(player, story, coverStoryIndex);
            activity.updateSummary(story);
            activity.startVideo(player);
        } else {
            activity.stopVideo(player);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * While isUnstableAndEncoding holds there is a single page. Otherwise there is one page per
     * status, plus one for the overlay. Unlike the avatar row there are no placeholders: no
     * statuses with an overlay gives 1 page here but 6 rows there.
     */
    @Override
    public int getCount() {
        if(activity.isUnstableAndEncoding()) {
            return 1;
        }
        int c = storyStatuses != null ? storyStatuses.size() : 0;
        if(activity.hasOverlay()) {
            c++;
        }
        return c;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only children that are PhotoStoryPlayer are visited, so the encoding image is skipped. A
     * child plays only when its position tag equals the selected position; every other player is
     * stopped.
     */
    @Override
    public void onPageSelected(int position) {
        View view;
        Integer viewPosition;
        final int childCount = activity.viewPager.getChildCount();
        PhotoStoryPlayer storyPlayer;
        for(int i = 0; i < childCount; i++) {
            view = activity.viewPager.getChildAt(i);
            if(view instanceof PhotoStoryPlayer) {
                viewPosition = (Integer)view.getTag(R.id.position);
                storyPlayer = (PhotoStoryPlayer)view;
                boolean shouldPlay = viewPosition != null && viewPosition.equals(position);
                switch (activity.getVideoKind(view)) {
                    case 3: // intro
                        if(shouldPlay) {
                            storyPlayer.load(CoverStoryMainActivity.INTRO_VIDEOS[activity.introIndex], true);
                            activity.updateSummary(null);
                            activity.startVideo(storyPlayer);
                        } else {
                            activity.stopVideo(storyPlayer);
                        }
                        break;
                    case 4: // notice
                        if(shouldPlay) {
                            activity.setCoverstoryToPlayer(storyPlayer, activity.noticeCoverstories.get(activity.noticeIndex), 0);
                            activity.updateSummary(null);
                            activity.startVideo(storyPlayer);
                        } else {
                            activity.stopVideo(storyPlayer);
                        }
                        break;
                    case 1: // cover story of a user
                        // For a user page, a missing or out-of-range story index stops the player.
                        // When the user's stories are not loaded yet, startVideo still runs
                        // without setting a story.
                        int storyIndex = activity.toPagerIndex(position);
                        if(shouldPlay) {
                            if(storyIndex >=0 && storyStatuses != null && storyStatuses.size() > storyIndex) {
                                final FriendStoriesResponse.StoryStatus status = storyStatuses.get(storyIndex);
                                if(status.coverstories != null && status.coverstories.size() > 0) {
                                    Integer coverStoryIndex = activity.userPositions.get(status.id);
                                    // A missing or out-of-range entry falls back to the first
                                    // story, as in bindStoryToPlayer.
                                    if (coverStoryIndex == null || status.coverstories.size() <= coverStoryIndex) {
                                        activity.userPositions.put(status.id, 0);
                                        coverStoryIndex = 0;
                                    }
                                    final Coverstory story = status.coverstories.get(coverStoryIndex);
                                    activity.setCoverstoryToPlayer(storyPlayer, story, coverStoryIndex);
                                    activity.updateSummary(story);
                                }
                                activity.startVideo(storyPlayer);
                            } else {
                                activity.stopVideo(storyPlayer);
                            }
                        } else {
                            activity.stopVideo(storyPlayer);
                        }
                        break;
                }

            }
        }
        // Moves the avatar row to the same position without forcing, so re-selecting the current
        // page does not replay it.
        activity.storyAdapter.selectPosition(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // paused is true while the pager is being dragged or is settling, and false once it is
        // idle.
        activity.paused = (state != ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so changes to the overlay flags or the story list rebuild the pages through
        // instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Adapts the horizontal row of avatars that selects which story the pager shows. When
 * activity.hasOverlay() is true, position 0 becomes an encoding, intro or notice item, and every
 * other position maps to an entry of the static storyStatuses list through toPagerIndex, the same
 * list the pager adapter reads. selectedPosition is the one piece of selection state. Clicks and
 * selectPosition move the highlight by unmarking the old view, marking the new one and notifying
 * both rows, then hand the same position to the pager through playVideoAt. onProgressChanged
 * redraws the playback arc on whichever avatar is selected.
 */
package com.path.camera;

import static com.path.camera.CoverStoryMainActivity.storyStatuses;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.response2.FriendStoriesResponse;
import com.path.views.CoverstoryItemView;
import com.path.video.PhotoStoryPlayer;

final class CoverStoryListAdapter extends RecyclerView.Adapter implements View.OnClickListener, com.path.util.ProgressListener {
    final CoverStoryMainActivity activity;
    /**
     * This is an adapter position, not a story index, and playVideoAt passes it unchanged as the
     * pager's page index.
     */
    int selectedPosition = 0;

    CoverStoryListAdapter(CoverStoryMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CoverStoryViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolderForType(parent, viewType);
    }

    // 1: cover story of a user, 2: encoding, 3: intro, 4: notice
    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be an overlay item. If hasOverlay is true but none of the three
        // flags is set, the item falls back to the intro type.
        if(activity.hasOverlay()) {
            if(position == 0) {
                if(activity.encoding) {
                    return 2;
                } else if(activity.showIntro) {
                    return 3;
                } else if(activity.showNotice) {
                    return 4;
                } else {
                    return 3;
                }
            }
        }
        return 1;
    }

    /**
     * Each type gets a new CoverstoryItemView, and this adapter is the click listener for all of
     * them. Intro and notice items show the app name and their remaining count. The encoding item
     * shows the processing label, a count of 0 and the encode header. Types 1 and anything unknown
     * get a blank user view that bindHolder fills in later.
     */
    public CoverStoryViewHolder createHolderForType(ViewGroup parent, int viewType) {
        CoverStoryViewHolder holder;
        CoverstoryItemView angleView;
        switch(viewType) {
            case 3:
                angleView = new CoverstoryItemView(activity.context);
                angleView.setOnClickListener(this);
                angleView.nameView.setText(R.string.app_name);
                angleView.clipCountView.setText(R.string.coverstory);
                angleView.avatarView.updateState(activity.remainingIntros(), true, false);
                angleView.avatarView.setImageResource(R.drawable.pathlogo_videolist_main_coverstory);
                holder = new IntroViewHolder(activity, angleView);
                break;
            case 4:
                angleView = new CoverstoryItemView(activity.context);
                angleView.setOnClickListener(this);
                angleView.nameView.setText(R.string.app_name);
                angleView.clipCountView.setText(R.string.coverstory);
                angleView.avatarView.updateState(activity.remainingNotices(), true, false);
                angleView.avatarView.setImageResource(R.drawable.pathlogo_videolist_main_coverstory);
                holder = new NoticeViewHolder(activity, angleView);
                break;
            case 2:
                angleView = new CoverstoryItemView(activity.context);
                angleView.setOnClickListener(this);
                angleView.nameView.setText(R.string.coverstory_now);
                angleView.nameView.setTextColor(android.support.v4.content.ContextCompat.getColor(parent.getContext(), R.color.gray));
                angleView.clipCountView.setText(R.string.coverstory_processing);
                angleView.avatarView.updateState(0, true, false);
                angleView.avatarView.setEncodeHeader(true);
                holder = new NowViewHolder(activity, angleView);
                break;
            default:
                angleView = new CoverstoryItemView(activity.context);
                angleView.setOnClickListener(this);
                holder = new UserStoryViewHolder(activity, angleView);
                break;
        }
        return holder;
    }

    /**
     * isActive is taken from the adapter position before a user row converts it to a story index,
     * so the comparison with selectedPosition always uses the same numbering.
     */
    public void bindHolder(CoverStoryViewHolder holder, int position) {
        boolean isActive = selectedPosition == position;
        if(holder instanceof UserStoryViewHolder) {
            position = activity.toPagerIndex(position);
            // With no statuses loaded, user rows are the placeholders counted by getItemCount:
            // disabled and drawn empty.
            boolean hasStories = storyStatuses != null && storyStatuses.size() > 0;

            holder.angleView.setEnabled(hasStories);
            holder.angleView.setEmpty(!hasStories);
            // The size check also covers a converted index that lies past the end of the list.
            // Such a row stays undimmed and keeps whatever it last showed.
            if (hasStories && storyStatuses.size() > position) {
                final FriendStoriesResponse.StoryStatus status = storyStatuses.get(position);
                holder.angleView.setDim(!isActive && activity.allPlayed(status.coverstories));
                holder.angleView.setTag(R.id.user_id, status.id);
                holder.angleView.setTag(R.id.story_status, status);
                holder.angleView.bindStoryStatus(status);
                holder.angleView.setHasNew(status.hasNewStory);
                holder.angleView.setIsCertifiedUser(status.openAccount != null && status.openAccount.level == 100);

                // The ring counts the stories still ahead of the user's saved position: with 5
                // stories and a saved position of 2 it shows 3.
                holder.angleView.avatarView.updateState(status.coverstoryCount - activity.userPositions.get(status.id), isActive, false);
                // When userHash matches this user, alternateUserId is loaded in place of the
                // user's photo. Otherwise the medium URL is used above mdpi and the small one
                // below it, and a missing photo passes null so only the default drawable shows.
                if (activity.alternateUserId != null && activity.userHash != null && activity.userHash.equals(status.id)) {
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.angleView.avatarView, activity.alternateUserId, R.drawable.default_videolist_main_coverstory);
                } else {
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.angleView.avatarView, status.photo != null ? BaseViewUtils.isAboveMdpi(activity) ? status.photo.getMediumUrl() : status.photo.getSmallUrl() : null, R.drawable.default_videolist_main_coverstory);
                }
            } else {
                holder.angleView.setDim(false);
            }
        } else if(holder instanceof IntroViewHolder) {
            holder.angleView.setDim(false);
            holder.angleView.setEnabled(true);
            holder.angleView.setEmpty(false);
            holder.angleView.avatarView.updateState(activity.remainingIntros(), isActive, false);
        } else if(holder instanceof NowViewHolder) {

        } else if(holder instanceof NoticeViewHolder) {
            holder.angleView.setDim(false);
            holder.angleView.setEnabled(true);
            holder.angleView.setEmpty(false);
            holder.angleView.avatarView.updateState(activity.remainingNotices(), isActive, false);
        }
    }

    @Override
    public int getItemCount() {
        // With no statuses there are 5 placeholder rows; otherwise one row per status. The overlay
        // adds one more, so 3 statuses plus an overlay give 4 rows.
        int c = storyStatuses != null && storyStatuses.size() > 0 ? storyStatuses.size() : 5;
        if(activity.hasOverlay()) {
            c++;
        }
        return c;
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored while isUnstableAndEncoding holds, including the tracking call at
        // the end.
        if(activity.isUnstableAndEncoding()) {
            return;
        }

        CoverStoryViewHolder viewHolder = (CoverStoryViewHolder)activity.recycler.getChildViewHolder(view);
        int position = activity.recycler.getLayoutManager().getPosition(view);

        // Clicking a different item moves the highlight. notifyItemChanged runs on the old
        // position before selectedPosition is reassigned, so the old row rebinds as inactive and
        // gets its dimming recomputed.
        if(position != selectedPosition) {
            unmarkView(activity.recycler.getLayoutManager().findViewByPosition(selectedPosition));
            markSelectedView(view);
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            playVideoAt(position);
        } else if(viewHolder instanceof UserStoryViewHolder) {
            FriendStoriesResponse.StoryStatus status = (FriendStoriesResponse.StoryStatus)view.getTag(R.id.story_status);
            if(status != null) {
                Integer coverStoryPosition = activity.userPositions.get(status.id);
                coverStoryPosition += 1;
                if(coverStoryPosition >= status.coverstoryCount) {
                    coverStoryPosition = 0;
                }
                PhotoStoryPlayer videoPlayer = activity.getCurrentVideoView();
                if(videoPlayer != null) {
                    activity.switchToCoverstory(videoPlayer, status, coverStoryPosition);
                    CoverstoryItemView coverstoryItemView = ((CoverstoryItemView) view);
                    coverstoryItemView.avatarView.updateState(status.coverstoryCount - coverStoryPosition, true, false);
                }
            }
        } else if(viewHolder instanceof NowViewHolder) {

        } else if(viewHolder instanceof IntroViewHolder) {
            // A repeated click on the intro advances through INTRO_VIDEOS with wrap-around. The
            // new index is written back to the activity only when a player exists.
            int introIndex = activity.introIndex;
            introIndex += 1;
            if(introIndex >= CoverStoryMainActivity.INTRO_VIDEOS.length) {
                introIndex = 0;
            }

            PhotoStoryPlayer videoPlayer = activity.getCurrentVideoView();
            if(videoPlayer != null) {
                activity.updateSummary(null);
                videoPlayer.load(CoverStoryMainActivity.INTRO_VIDEOS[introIndex], true);
                activity.startVideo(videoPlayer);
                activity.storyAdapter.notifyItemChanged(activity.viewPager.getCurrentItem());
                CoverstoryItemView coverstoryItemView = ((CoverstoryItemView) view);
                coverstoryItemView.avatarView.updateState(activity.remainingIntros(), true, false);
                activity.introIndex = introIndex;
            }
        } else if(viewHolder instanceof NoticeViewHolder) {
            // A repeated click on the notice advances through noticeCoverstories with wrap-around,
            // and the new index is handed to setCoverstoryToPlayer.
            int noticeIndex = activity.noticeIndex;
            noticeIndex += 1;
            if(noticeIndex >= activity.noticeCoverstories.size()) {
                noticeIndex = 0;
            }

            PhotoStoryPlayer videoPlayer = activity.getCurrentVideoView();
            if(videoPlayer != null) {
                final Coverstory story = activity.noticeCoverstories.get(noticeIndex);
                activity.setCoverstoryToPlayer(videoPlayer, story, noticeIndex);
                activity.updateSummary(null);
                activity.startVideo(videoPlayer);
                activity.storyAdapter.notifyItemChanged(activity.viewPager.getCurrentItem());
                CoverstoryItemView coverstoryItemView = ((CoverstoryItemView) view);
                coverstoryItemView.avatarView.updateState(activity.remainingNotices(), true, false);
            }
        }

        // Every click that gets past the first check is tracked, including repeated clicks on the
        // encoding item.
        App.coordinator.trackCoverStoryNavigation("profile");
    }

    /**
     * Acts when forced or when the position changes. While isUnstableAndEncoding holds, only
     * position 0 may be selected. The scroll goes one item past the target in the direction of
     * travel so a neighbour stays visible: moving from 2 to 5 scrolls to min(count-1, 6), and
     * moving back to 1 scrolls to 0.
     */
    public void selectPosition(int position, boolean force) {
        if((force || selectedPosition != position) && (!activity.isUnstableAndEncoding() || position == 0)) {
            if(selectedPosition < position) {
                activity.recycler.scrollToPosition(Math.min(getItemCount()-1, position+1));
            } else {
                activity.recycler.scrollToPosition(Math.max(0, position-1));
            }
            unmarkView(activity.recycler.getLayoutManager().findViewByPosition(selectedPosition));
            View view = activity.recycler.getLayoutManager().findViewByPosition(position);
            if(view != null) {
                markSelectedView(view);
            } else {
                notifyItemChanged(position);
            }
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            playVideoAt(position);
        }
    }

    /**
     * Clearing hasNewStory on the shared status object lets the cleared badge survive later
     * rebinds. The ring is redrawn with active true and a third argument of true, where bindHolder
     * passes false.
     */
    void markSelectedView(View view) {
        if(view != null) {
            CoverStoryViewHolder viewHolder = (CoverStoryViewHolder)activity.recycler.getChildViewHolder(view);
            if (viewHolder instanceof UserStoryViewHolder) {
                FriendStoriesResponse.StoryStatus status = (FriendStoriesResponse.StoryStatus) viewHolder.angleView.getTag(R.id.story_status);
                if (status != null) {
                    status.hasNewStory = false;
                    viewHolder.angleView.setHasNew(false);
                    viewHolder.angleView.setDim(false);
                    viewHolder.angleView.avatarView.updateState(status.coverstoryCount - activity.userPositions.get(viewHolder.angleView.getTag(R.id.user_id)), true, true);
                }
            } else if(viewHolder instanceof NowViewHolder) {

            } else if(viewHolder instanceof IntroViewHolder) {
                viewHolder.angleView.avatarView.updateState(activity.remainingIntros(), true, true);
            } else if(viewHolder instanceof NoticeViewHolder) {
                viewHolder.angleView.avatarView.updateState(activity.remainingNotices(), true, true);
            }
        }
    }

    /**
     * Mirrors markSelectedView with active false. It does not dim the view; callers follow it with
     * notifyItemChanged, and bindHolder then recomputes the dimming.
     */
    void unmarkView(View view) {
        if(view != null) {
            CoverStoryViewHolder viewHolder = (CoverStoryViewHolder)activity.recycler.getChildViewHolder(view);
            if (viewHolder instanceof UserStoryViewHolder) {
                FriendStoriesResponse.StoryStatus status = (FriendStoriesResponse.StoryStatus) viewHolder.angleView.getTag(R.id.story_status);
                if (status != null) {
                    viewHolder.angleView.avatarView.updateState(status.coverstoryCount - activity.userPositions.get(viewHolder.angleView.getTag(R.id.user_id)), false, true);
                }
            } else if(viewHolder instanceof NowViewHolder) {

            } else if(viewHolder instanceof IntroViewHolder) {
                viewHolder.angleView.avatarView.updateState(activity.remainingIntros(), false, true);
            } else if(viewHolder instanceof NoticeViewHolder) {
                viewHolder.angleView.avatarView.updateState(activity.remainingNotices(), false, true);
            }
        }
    }

    /**
     * If the pager already shows this page, changing the current item would have no effect, so the
     * current player is started directly. Otherwise the page switch is left to start playback.
     */
    void playVideoAt(int position) {
        if(activity.viewPager.getCurrentItem() != position) {
            activity.viewPager.setCurrentItem(position);
        } else {
            PhotoStoryPlayer player = activity.getCurrentVideoView();
            if(player != null) {
                player.start();
            }
        }
    }

    /**
     * The remaining arc is 360 minus the angle played: at 90 degrees played, 270 remain. The
     * encoding item has no arc and is skipped.
     */
    @Override
    public void onProgressChanged(int angle) {
        View view = activity.recycler.getLayoutManager().findViewByPosition(selectedPosition);
        if(view != null) {
            CoverStoryViewHolder viewHolder = (CoverStoryViewHolder)activity.recycler.getChildViewHolder((view));
            if (viewHolder instanceof UserStoryViewHolder) {
                viewHolder.angleView.avatarView.setLeftAngle(360 - angle);
            } else if (viewHolder instanceof IntroViewHolder) {
                viewHolder.angleView.avatarView.setLeftAngle(360 - angle);
            } else if (viewHolder instanceof NoticeViewHolder) {
                viewHolder.angleView.avatarView.setLeftAngle(360 - angle);
            }
        }
    }
}

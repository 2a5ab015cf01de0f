/*
 * Shows one page of an explore banner. bindItem takes one ExploreData entry from an ExploreItem
 * and fills the thumbnail, an optional avatar, the headline and subheadline, and a play icon shown
 * only for YouTube icons. For video entries that have a streaming URL, setUpVideo places a muted,
 * looping InlineVideoPlayer in a container directly above the thumbnail, and reveals it shortly
 * after playback starts. Owners pause or resume the video through setVideoPlay and detach it
 * through releaseVideo. Tapping the view routes on the entry's landingTarget to in-app navigation,
 * a YouTube player screen, a URL opener or a music overlay, and then logs an ExploreCellTapped
 * analytics event.
 */
package com.path.base.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.internaluri.providers.ExploreSearchResultUri;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.moments.YoutubeMomentUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.model.ItunesMusicModel;
import com.path.model.MomentModel;
import com.path.server.path.model2.ExploreData;
import com.path.server.path.model2.ExploreItem;
import com.path.server.path.model2.Moment;
import com.path.video.YoutubePlayerActivity;
import com.path.video.youtubeview.YouTubePlayerView;
import com.path.video.youtubeview.player.YouTubePlayerListener;
import com.path.views.InlineVideoPlayer;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class ExploreBannerDataView extends FrameLayout implements View.OnClickListener {
    @BindView(R.id.user_photo)
    public CircularImageView userPhoto;
    @BindView(R.id.name_text)
    public TextView nameText;
    @BindView(R.id.stat_text)
    public TextView statText;
    @BindView(R.id.thumbnail)
    public ImageView thumbnail;
    @BindView(R.id.play_button)
    public ImageView playButton;
    @BindView(R.id.grid_layer_user)
    public RelativeLayout gridLayerUser;

    /**
     * Kept from the constructor and used by onClick to start the YouTube player activity.
     */
    private Context context;

    private ExploreData data;
    ExploreItem item;
    int itemIndex;
    YouTubePlayerView youTubePlayerView;
    private InlineVideoPlayer videoView;
    private ImageView overlayImage;
    private String videoUrl;
    private boolean videoPrepared;
    ViewGroup parentView;
    FrameLayout videoContainer;
    /**
     * Starts at Integer.MAX_VALUE before any playback. It is then set to the current position on
     * each start and to 0 on each loop.
     */
    private long lastPosition = Integer.MAX_VALUE;
    private int completionCount;
    private boolean infoReceived = false;
    private volatile boolean loading = false;
    /**
     * Held in a field so the same listener instance can later be removed from the parent's
     * ViewTreeObserver. A new lambda would not match the registered one.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = () -> onGlobalLayout();

    public ExploreBannerDataView(Context context) {
        this(context, null);
    }

    public ExploreBannerDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreBannerDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.explore_banner_item_view, this, true);
        ButterKnife.bind(this);
        setBackgroundResource(R.drawable.beige_list_item_selector);
        // Forces the thumbnail to the full screen width in pixels, whatever width the layout gives
        // it.
        thumbnail.getLayoutParams().width = BaseViewUtils.getScreenWidth(context);
    }

    public void bindItem(ExploreItem item, int index) {
        this.item = item;
        // The index must lie within item.data, or List.get throws. A null element is allowed and
        // is handled by the reset branch below.
        this.data = item.data.get(index);
        this.itemIndex = index;
        if (data != null) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(thumbnail, data.imageUrl, R.drawable.light_light_gray);
            if (StringUtils.isNotEmpty(data.subImageUrl)) {
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(userPhoto, data.subImageUrl, R.drawable.people_friend_default);
                // The avatar is shown again here, since a bind without subImageUrl hides it.
                userPhoto.setVisibility(View.VISIBLE);
                // Drops any click listener left on the avatar from an earlier bind.
                userPhoto.setOnClickListener(null);
            } else {
                userPhoto.setVisibility(GONE);
            }

            nameText.setText(data.headline);
            statText.setText(data.subHeadline);

            // Only video entries with a non-empty streaming URL get a player. For any other entry,
            // a container left from an earlier bind is hidden but stays in the layout.
            if (data.type == ExploreData.ExploreType.video && StringUtils.isNotEmpty(data.streamingUrl)) {
                // Each call replaces any earlier player container with a new one next to the
                // thumbnail.
                setUpVideo();
            } else if(videoContainer != null) {
                videoContainer.setVisibility(GONE);
            }

            if(data.iconType == ExploreData.ExploreIconType.youtube) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(GONE);
            }

        } else {
            // Clears every visible field so a reused page does not keep showing the previous
            // entry.
            thumbnail.setImageDrawable(null);
            nameText.setText("");
            statText.setText("");
            userPhoto.setVisibility(GONE);
            if(videoContainer != null) {
                videoContainer.setVisibility(GONE);
            }
        }
    }

    public void setUpVideo() {
        videoUrl = data.streamingUrl;
        // Tears down the previous player before building a new one. It releases the player before
        // releaseVideo nulls the field, removes the old container from its parent, and unregisters
        // the layout listener.
        if (videoContainer != null && parentView != null) {
            if (videoView != null) {
                videoView.release();
            }
            releaseVideo();
            parentView.removeView(videoContainer);
            parentView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
        // Nothing is built while the thumbnail has no ViewGroup parent.
        if (thumbnail.getParent() instanceof ViewGroup) {
            parentView = (ViewGroup) thumbnail.getParent();
            videoView = new InlineVideoPlayer((getContext()));
            videoView.setVolume(0.0f);
            videoView.setCenterCrop(true);

            videoContainer = new FrameLayout(getContext());
            if (!(videoView instanceof View)) {
                throw new RuntimeException("VideoPlayInterface must be a instance of View");
            }
            videoContainer.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            videoContainer.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Inserting right after the thumbnail makes the container draw directly on top of it,
            // because later children of a ViewGroup are drawn above earlier ones.
            parentView.addView(videoContainer, parentView.indexOfChild(thumbnail) + 1, layoutParams);
            videoContainer.setVisibility(GONE);

            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            videoView.setOnErrorListener((MediaPlayer mp, int what, int extra) -> true);

            // Loops the clip by seeking to 0 and starting again, and counts each completion.
            videoView.setOnCompletionListener((MediaPlayer mp) -> {
                completionCount++;
                videoPrepared = true;
                if (completionCount <= Integer.MAX_VALUE) {
                    videoView.seekTo(0);
                    lastPosition = 0;
                    videoView.start();
                }

            });

            videoView.setOnInfoListener((MediaPlayer mp, int what, int extra) -> {
                infoReceived = true;
                // Returning false leaves the info event unconsumed. The listener only records that
                // some info arrived.
                return false;
            });

            // Video entries open the moment directly. Any other type routes taps through onClick.
            if (data.type == ExploreData.ExploreType.video) {
                videoContainer.setOnClickListener((View v) -> onVideoClick(v));
            } else {
                videoContainer.setOnClickListener((View v) -> onContainerClick(v));
            }

            videoContainer.setOnLongClickListener((View v) -> onLongClick(v));

            // When a video cache exists, the player loads the cache's proxy URL so playback
            // streams through it. Otherwise it loads the raw URL.
            if (videoUrl != null) {
                if (videoView != null && App.videoCache != null) {
                    videoView.load(App.videoCache.getProxyUrl(videoUrl, false), true);
                } else {
                    videoView.load(videoUrl, true);
                }
            }

            // Once the player is prepared, it sets crop-to-fit scaling on Jelly Bean and later,
            // ignoring any failure. It then starts playback and shows the container 300 ms after
            // that.
            videoView.setOnPreparedListener((MediaPlayer mp) -> {
                if (videoView != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        try {
                            videoView.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        } catch (Throwable t) {
                            // do nothing;
                        }
                    }
                    videoContainer.postDelayed(() -> showVideoContainer(), 300);
                    videoView.start();
                    lastPosition = videoView.getCurrentPosition();
                }
            });

            // Calls refreshVideo on every layout pass of the parent. Teardown in the branch above
            // removes this registration.
            parentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private void showVideoContainer() {
        videoContainer.setVisibility(View.VISIBLE);
    }

    private void onGlobalLayout() {
        refreshVideo();
    }

    /**
     * Does nothing unless the bound entry is a video and a player currently exists.
     */
    public void setVideoPlay(boolean isPlay) {
        if (data != null && data.type == ExploreData.ExploreType.video && videoView != null) {
            if (isPlay) {
                videoView.start();
                lastPosition = videoView.getCurrentPosition();
            } else {
                videoView.pause();
            }
        }
    }


    /**
     * Removes the overlay image and the player from the container and drops the player reference.
     * The container itself stays in the parent.
     */
    public void releaseVideo() {
        if (videoContainer != null) {
            videoContainer.removeView(overlayImage);
            videoContainer.removeView(videoView);
        }
        videoView = null;
    }

    public void refreshVideo() {
        if (videoView != null) {
            return;
        }
    }

    private static boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void onVideoClick(View v) {
        MomentUri uri = new MomentUri(data.id, false);
        NavigationBus.postInternalUriEvent(uri);
    }

    private void onContainerClick(View v) {
        // Container taps go through the same routing and analytics as taps on the whole view, with
        // the container passed as the view.
        this.onClick(v);
    }

    String[] videoIds = new String[]{"irH3OSOskcE", "nCgQDjiotG0", "wvfTWqBFLQo"};

    String[] embedUrls = new String[]{"https://www.youtube.com/embed/irH3OSOskcE",
            "https://www.youtube.com/embed/nCgQDjiotG0",
            "https://www.youtube.com/embed/wvfTWqBFLQo"};

    YouTubePlayerListener youTubePlayerListener = new ExploreBannerVideoListener(this);


    /**
     * Returns with no navigation and no analytics when nothing is bound. Otherwise at most one
     * landing branch runs, and the analytics event is logged even when no branch matches.
     */
    @Override
    public void onClick(View v) {
        if (data == null) {
            return;
        }
        if (data.landingTarget == ExploreData.ExploreLandingTarget.video) {
            YoutubeMomentUri youtubeUri = new YoutubeMomentUri(data.id);
            youtubeUri.refererTab = item.refererTab;
            youtubeUri.suggestionBucket = item.suggestionBucket;
            youtubeUri.suggestionSource = item.source;
            NavigationBus.postInternalUriEvent(youtubeUri);
        } else if (data.landingTarget == ExploreData.ExploreLandingTarget.youtube) {
            Intent intent = new Intent(context, YoutubePlayerActivity.class);
            intent.putExtra("object_id", data.id);
            intent.putExtra("youtube_key", data.landings.sdk);
            intent.putExtra(YoutubePlayerActivity.youtubeUrlExtraKey, data.landings.web);
            intent.putExtra(YoutubePlayerActivity.priorityExtraKey, data.youtubePriority);
            context.startActivity(intent);
        } else if (data.landingTarget == ExploreData.ExploreLandingTarget.inappweb &&  StringUtils.isNotEmpty(data.landingUrl)) {
            // A prefix check, so both http and https URLs go to the in-app opener. The cast
            // requires the view's context to be an Activity.
            if (data.landingUrl.startsWith("http")) {
                UrlPreviewHelper.getInstance().openUrl((Activity) getContext(), data.landingUrl, UrlPreviewHelper.getInstance().session);
            } else {
                // Non-web schemes are handed to any app that can view them. If starting the
                // activity throws, for example because no app can handle the URI, a toast is
                // shown.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.parse(data.landingUrl));
                try {
                    v.getContext().startActivity(intent);
                } catch(Exception x) {
                    Toast.makeText(v.getContext(), "error!!!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (data.landingTarget == ExploreData.ExploreLandingTarget.music) {
            OverlayPlayer.play(ItunesMusicModel.getInstance().get(data.id), v);
        } else if (data.landingTarget == ExploreData.ExploreLandingTarget.moment) {
            MomentUri momentUri = new MomentUri(data.id, false);
            NavigationBus.postInternalUriEvent(momentUri);
        } else if (data.landingTarget == ExploreData.ExploreLandingTarget.user) {
            UserUri userUri = UserUri.createFor(data.id);
            NavigationBus.postInternalUriEvent(userUri);
        } else if (data.landingTarget == ExploreData.ExploreLandingTarget.hashtag) {
            ExploreSearchResultUri spotlightUri = new ExploreSearchResultUri(data.headline);
            NavigationBus.postInternalUriEvent(spotlightUri);
        }
        if (item != null && data != null) {
            String userid = "";
            String momentId = null;
            // User entries report data.id as the user. Every other type reports data.id as the
            // moment, and takes the user id from the cached moment, or "" when that moment is not
            // cached.
            if (data.type == ExploreData.ExploreType.user) {
                userid = data.id;
            } else {
                momentId = data.id;
                Moment moment = MomentModel.getInstance().getCached(data.id);
                userid = moment != null ? moment.userId : "";
            }
            // The moment_id key is added only when the entry is not a user.
            if (momentId != null) {
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreCellTapped, "section_index", item.index, "section_title", item.title, "item_index", itemIndex, "user_id", userid, "layout_type", item.sectionType, "type", data.type, "landing_target", data.landingTarget, "headline", data.headline, "icon_type", data.iconType, "moment_id", momentId);
            } else {
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreCellTapped, "section_index", item.index, "section_title", item.title, "item_index", itemIndex, "user_id", userid, "layout_type", item.sectionType, "type", data.type, "landing_target", data.landingTarget, "headline", data.headline, "icon_type", data.iconType);
            }
        }
    }
}

/*
 * Card that shows one moment: the author's photo and name, a media body, an optional follow
 * button, and a dark overlay drawn over its children that fades in and out. setData binds the
 * moment and wires the click handlers. A tap on the body opens a photo dialog, toggles inline
 * video controls or starts a video screen, and a long press opens the moment menu.
 * setOverlayVisible animates overlayAlpha through onAnimationUpdate, which invalidates so
 * dispatchDraw repaints with the new alpha; hiding the overlay also queues a job that marks the
 * moment seen. Subclasses can change the layout, the body state and whether the overlay is used.
 */
package com.path.base.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.activities.KirbyVideoActivityBuilder;
import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.base.views.widget.CacheableTextView;
import com.path.controllers.MomentController;
import com.path.dialogs.MomentMenu;
import com.path.internaluri.providers.users.UserUri;
import com.path.jobs.moment.PostSeenItsJob;
import com.path.jobs.user.FollowRequestJob;
import com.path.jobs.NormalJobManager;
import com.path.model.UserModel;
import com.path.server.path.model2.Moment;
import com.path.video.inline.InlineVideoHost;
import com.path.views.SpringTextView;
import com.path.views.widget.CacheableProfilePhotoWithReaction;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;
import com.path.views.widget.fast.layout.OMMomentPartialLayout;

import java.util.HashSet;
import java.util.Set;

import java8.util.Optional;

public class OpenMomentItemView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    @BindView(R.id.om_detail_layout) public RelativeLayout layout;
    @BindView(R.id.media_root) public OMMomentPartialLayout body;
    @BindView(R.id.profile_photo) public CacheableProfilePhotoWithReaction profilePhoto;
    @BindView(R.id.author_name) public CacheableTextView authorName;
    @BindView(R.id.follow_button) public SpringTextView followButton;

    private final MomentMenu moreMenu = new MomentMenu();

    /**
     * One paint serves both rectangles in dispatchDraw, so its alpha and xfermode must be reset
     * before each use.
     */
    final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Local copy of the follow state, read by each click and flipped after it.
     */
    boolean following;
    /**
     * Target state of the last accepted setOverlayVisible call, not the alpha currently drawn.
     */
    public boolean overlayVisible;
    Moment moment;

    private boolean useOverlay = true;
    private boolean followButtonEnabled = true;

    /**
     * At most one animator is kept; a new one replaces and cancels the old.
     */
    ValueAnimator overlayAnimator;
    /**
     * Current overlay alpha, 0 to 255, written by the animator; it starts at 0, so the overlay is
     * invisible at first.
     */
    int overlayAlpha;

    public OpenMomentItemView(Context context) {
        this(context, null);
    }

    public OpenMomentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenMomentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflate with attachToRoot before binding, because ButterKnife finds the fields among
        // these inflated children. followButton may stay null when the layout has none.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);
        setBackgroundResource(R.drawable.beige_list_item_selector);
        overlayPaint.setColor(0xff42434c);
        overlayPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised and must not depend on them.
     */
    protected int getLayoutId() {
        return R.layout.open_moment_item_view;
    }

    protected MomentMediaPartialLayout.State getState() {
        return MomentMediaPartialLayout.State.om;
    }

    public void setData(Moment moment) {
        // The moment is stored even when it is null, so getMoment and setOverlayVisible see it.
        // With a null moment or user, the child views keep whatever they showed before.
        this.moment = moment;
        if (moment == null || moment.getUser() == null) {
            return;
        }

        profilePhoto.setShaderCornersMode(true);
        profilePhoto.bindUser(moment.getUser(), true);
        ProfileClickUtil.bindClickAndLongClick(profilePhoto, moment.getUser());
        ViewBinder.setTextAndShow(authorName, moment.getUser().getSpannedFullName());
        authorName.setOnClickListener(v -> openAuthorProfile(moment, v));
        // The click lambdas capture this moment, so a later setData rebinds them.
        body.bind(moment, HttpCachedImageLoader.getInstance(), getState(), v -> onBodyClick(moment, v), v -> onBodyLongClick(moment, v));

        Optional.ofNullable(followButton).ifPresent(v -> bindFollowButton(moment, v));
    }

    private static void openAuthorProfile(Moment moment, View view) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(moment.getUser().getId()));
    }

    private void onBodyClick(Moment moment, View view) {
        // Photo and place moments always open the photo dialog; every other type goes through the
        // video checks.
        if (moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.place) {
            new PhotoDialogBuilder(getContext(), view).forMoment(moment).enableMuteMoment().show();
        } else {
            // Video counts as playable when a valid local file exists or the server video is
            // streamable.
            if (moment.getLocalVideoIfValid() != null || (moment.serverVideoData != null && moment.serverVideoData.video != null && moment.serverVideoData.video.streamable)) {
                View videoView = body.getPlaybackView();
                // The full dialog is used when the playback view can't host inline video, or the
                // moment is a GIF, or forceAutoplay is set; otherwise a tap only toggles the
                // inline controls.
                if (!(videoView instanceof InlineVideoHost) || moment.isGif() || (moment.serverVideoData != null && moment.serverVideoData.forceAutoplay)) {
                    new PhotoDialogBuilder(getContext(), body.getVideoAreaView()).forMoment(moment).enableMuteMoment().show();
                } else {
                    ((InlineVideoHost) videoView).toggleControlVisibility();
                }
            } else {
                // No playable video here: open the dedicated video screen instead
                MomentController.getInstance().recordPlay(moment.id);
                // Casts the context to Activity, so this view must be created with an Activity
                // context; the same applies to the long-press menu.
                Intent intent = KirbyVideoActivityBuilder.intentForMoment(getContext(), moment);
                ((Activity) getContext()).startActivityForResult(intent, 5);
            }
        }
    }

    private boolean onBodyLongClick(Moment moment, View view) {
        moreMenu.show2((Activity) getContext(), moment);
        return true;
    }

    /**
     * The button is hidden when it is disabled, when the author is the current user, or when the
     * author's follow state is null (unknown).
     */
    private void bindFollowButton(Moment moment, SpringTextView v) {
        if (followButtonEnabled) {
            v.setVisibility(View.VISIBLE);
            following = moment.getUser().isFollowing();
            if (!UserModel.getInstance().getMe().id.equals(moment.getUser().id) && moment.getUser().isFollowing != null) {
                v.setVisibility(View.VISIBLE);
                setButtonFollow(following);
                v.setOnClickListener(v1 -> onFollowClick(moment, v1));
            } else {
                v.setVisibility(View.GONE);
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * The job and the model update take the inverted state, and the field is flipped last because
     * the earlier steps read the old value. For example, following=false queues a follow request
     * with true, sets the button to "following", and then leaves following=true.
     */
    private void onFollowClick(Moment moment, View view) {
        String type = following ? "follow" : "unfollow";
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreFollow, "type", type);
        NormalJobManager.getInstance().addJob(new FollowRequestJob(moment.getUser(),!following));
        moment.user.setFollowing(!following);
        setButtonFollow(!following);
        following = !following;
    }

    public Moment getMoment() {
        return moment;
    }

    /**
     * Does nothing when the layout has no follow button.
     */
    public void setButtonFollow(boolean following) {
        Optional.ofNullable(followButton).ifPresent(followButton -> updateFollowButton(following, followButton));
    }

    /**
     * true shows the white "following" label, false shows the yellow "follow" label.
     */
    private void updateFollowButton(boolean newState, SpringTextView followButton) {
        if (newState) {
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            followButton.setText(R.string.text_following);
        } else {
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.path_yellow));
            followButton.setText(R.string.text_follow);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Opaque background below the children, fading overlay above them
        if (isUseOverlay()) {
            // Full alpha and no xfermode each frame, because the same paint still holds the
            // overlay alpha from the previous draw.
            overlayPaint.setAlpha(255);
            overlayPaint.setXfermode(null);
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        }
        super.dispatchDraw(canvas);
        if (isUseOverlay()) {
            // At 0 the children show clearly; when the show animation ends at 0xe5 they are almost
            // fully covered.
            overlayPaint.setAlpha(overlayAlpha);
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        }
    }

    protected boolean isUseOverlay() {
        return useOverlay;
    }

    public boolean setOverlayVisible(boolean visible) {
        // Returns true only when the overlay is in use and the state actually changes; a repeat
        // call with the same value does nothing and returns false.
        if (isUseOverlay() && overlayVisible != visible) {
            // Cancel first so two animators never write overlayAlpha at once.
            if(overlayAnimator != null){
                overlayAnimator.cancel();
                overlayAnimator = null;
            }
            overlayVisible = visible;
            if (visible) {
                // Starting from the current alpha lets a fade reversed midway continue smoothly
                // instead of jumping.
                overlayAnimator = ValueAnimator.ofInt(overlayAlpha, 0xe5);
                overlayAnimator.addUpdateListener(this);
                overlayAnimator.setDuration(400);
                overlayAnimator.start();
            } else {
                overlayAnimator = ValueAnimator.ofInt(overlayAlpha, 0x00);
                overlayAnimator.addUpdateListener(this);
                overlayAnimator.setDuration(400);
                overlayAnimator.start();
                // The seen job is queued as soon as the hide starts, not when the fade ends.
                if(moment != null){
                    Set<String> momentIds = new HashSet<>(1);
                    momentIds.add(moment.id);
                    NormalJobManager.getInstance().addJob(new PostSeenItsJob(momentIds, true));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt gives Integer values, so the cast unboxes them; invalidate makes dispatchDraw
        // repaint with the new alpha.
        overlayAlpha = (int) animation.getAnimatedValue();
        invalidate();
    }

    public void setPhotoIndex(int photoIndex) {
        // Guarded because body is null once the bindings have been cleared.
        if (body != null) {
            body.setPhotoIndex(photoIndex);
        }
    }

    public void setUseOverlay(boolean useOverlay) {
        this.useOverlay = useOverlay;
    }

    public void setNameColor(int nameColor) {
        authorName.setTextColor(nameColor);
    }

    public void setFollowButtonEnabled(boolean followButtonEnabled) {
        this.followButtonEnabled = followButtonEnabled;
    }

}

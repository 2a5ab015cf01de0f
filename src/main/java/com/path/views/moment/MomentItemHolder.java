/*
 * Binds one feed row to a Moment and releases it for reuse. The constructor finds the dot, emotion
 * button, comments layout and author photo. It then either binds a given moment or, for an ad stub
 * with no moment, builds the ad holder matching the stub's type. bind creates type-specific
 * sub-holders once per cycle, guarded by bound, and bindMoment pushes a moment into those views.
 * recycle releases the sub-holder the current moment's type uses, then clears the moment and bound
 * so the next bind rebuilds them. When the parent is a PlaybackHolder, the row also acts as a
 * VideoItem for inline video.
 */
package com.path.views.moment;

import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.base.util.ImageUtils;
import com.path.base.util.json.JsonUtils;
import com.path.base.views.MediaView;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.server.path.model2.Moment;
import com.path.video.inline.PlaybackHolder;
import com.path.video.inline.VideoItem;
import com.path.views.EmotionButton;
import com.path.views.MomentThoughtPartialLayout;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.CacheableProfilePhotoWithReaction;
import com.path.views.widget.FeedCommentsLayout;
import com.path.views.widget.fast.MomentButtonTextView;
import com.path.views.widget.fast.MomentHeadlineTextView;
import com.path.views.widget.fast.MomentSubHeadlineTextView;

import org.apache.commons.lang3.StringUtils;

public class MomentItemHolder implements VideoItem {
    /**
     * Is true once sub-holders exist for the current cycle. bind and the constructor's ad branch
     * set it, and only recycle clears it, so bind skips rebuilding while it stays true.
     */
    private boolean bound;
    private Moment moment;
    /**
     * Keeps the comments layout's left margin from being widened twice, since bind adds to
     * whatever margin is already there.
     */
    private boolean authorMarginApplied;

    public View itemView;
    public ViewGroup parent;
    public CacheableMomentDot dot;
    public EmotionButton emotionButton;
    public FeedCommentsLayout commentsLayout;

    public ProfilePhotoHolder authorHolder;

    public WorkoutHolder workoutHolder;
    public FacebookAdHolder facebookHolder;
    public InmobiVideoHolder inmobiVideoHolder;
    public InmobiNativeHolder inmobiNativeHolder;
    public GoogleContentAdHolder googleContentHolder;
    public GoogleAppInstallHolder googleAppInstallHolder;

    public MomentPamkViewHolder pamkHolder;
    public MomentPymkViewHolder pymkHolder;
    public InHouseAdHolder inHouseHolder;

    public MomentThoughtViewHolder thoughtHolder;

    public MomentCardViewHolder contentHolder;
    private MomentModelStub stub;
    /**
     * detach sets this and attach clears it; it is only read back through isDetached.
     */
    boolean detached = false;

    /**
     * A non-null moment goes through bind. An ad stub with no moment gets its ad holder here. A
     * null moment with a non-ad stub leaves bound false, so a later bindMoment builds the
     * sub-holders. stub must be non-null whenever moment is null, because its isAd is called.
     */
    public MomentItemHolder(View view, ViewGroup parent, MomentModelStub stub, Moment moment) {
        this.stub = stub;
        this.itemView = view;
        this.parent = parent;

        dot = (CacheableMomentDot)view.findViewById(R.id.moment_dot);
        emotionButton = (EmotionButton) view.findViewById(R.id.comment_button);
        commentsLayout = (FeedCommentsLayout)view.findViewById(R.id.feed_comments);

        authorHolder = new ProfilePhotoHolder();
        authorHolder.profilePhoto = (CacheableProfilePhotoWithReaction)view.findViewById(R.id.mixed_feed_author_photo);

        if (moment != null) {
            bind(moment);
        } else if (stub.isAd()) {
            switch (stub.getMomentType()) {
                case inhouse_ad:
                    inHouseHolder = new InHouseAdHolder(view);
                    break;

                case facebook_ad:
                    facebookHolder = new FacebookAdHolder(view);
                    break;

                case inmobi_native:
                    inmobiNativeHolder = new InmobiNativeHolder(view);
                    break;

                case inmobi_video:
                    inmobiVideoHolder = new InmobiVideoHolder(view);
                    break;

                case google_app_install_ad:
                    googleAppInstallHolder = new GoogleAppInstallHolder(view);
                    break;

                case google_content_ad:
                    googleContentHolder = new GoogleContentAdHolder(view);
                    break;

                case pymk:
                    pymkHolder = new MomentPymkViewHolder(view);
                    break;

                case pamk:
                    pamkHolder = new MomentPamkViewHolder(view);
                    break;

                default:
                    break;
            }

            // The ad row counts as bound even for types with no holder, so bind skips the
            // moment-type switch. moment stays null on this path, so recycle does only its video
            // cleanup until a moment is bound.
            bound = true;
        }
    }

    /**
     * Returns at once for null. The type switch runs only while unbound, so rebinding a bound row
     * to a moment of another type keeps the old sub-holders. The author-margin step runs on every
     * call but takes effect at most once.
     */
    protected void bind(Moment moment) {
        if (moment == null) {
            return;
        }

        if (!bound) {
            this.moment = moment;

            // Each case builds the sub-holder whose views that type fills. recycle's switch
            // mirrors these cases to release the same holder.
            switch (moment.type) {
                case thought:
                case sticker:
                    thoughtHolder = new MomentThoughtViewHolder();
                    thoughtHolder.thoughtLayout = (MomentThoughtPartialLayout) itemView.findViewById(R.id.moment_left_of_comment_button);
                    break;

                case ambient:
                    // asleep and awake moments have no content views
                    if (moment.ambient.subtype != Moment.SubType.asleep && moment.ambient.subtype != Moment.SubType.awake) {
                        bindContentViews(itemView);
                    }
                    break;

                case place:
                case book:
                case music:
                case people:
                case movie:
                case tv:
                    bindContentViews(itemView);
                    break;

                case workout:
                    if (KirbyViewHelper.isGpsWorkout(moment)) {
                        // GPS workouts look up their layout from the parent ViewGroup, not from
                        // this row's itemView.
                        workoutHolder = new WorkoutHolder(parent);
                    } else {
                        bindContentViews(itemView);
                    }
                    break;

                case api:
                    // Only connected-API moments get content views; other api moments get no
                    // sub-holder here.
                    if (KirbyViewHelper.isConnectedApi(moment)) {
                        bindContentViews(itemView);
                    }
                    break;

                default:
                    break;
            }

            emotionButton.setMoment(moment);
            bound = true;
        }

        // Moments with a media preview shift the comments right by the author photo's margin plus
        // its width. For example, a left margin of 8 px with dimensions of 12 and 40 px becomes 60
        // px. The flag stops repeated binds from stacking the offset.
        if (!authorMarginApplied && KirbyViewHelper.hasMediaPreview(moment) && authorHolder != null && authorHolder.profilePhoto != null) {
            // The cast needs the comments layout's params to be MarginLayoutParams, or it throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) commentsLayout.getLayoutParams();
            marginLayoutParams.leftMargin += itemView.getResources().getDimensionPixelSize(R.dimen.feed_author_left_margin) + itemView.getResources().getDimensionPixelSize(R.dimen.feed_author_width);
            commentsLayout.setLayoutParams(marginLayoutParams);
            authorMarginApplied = true;
        }
    }

    /**
     * Any inline video in a PlaybackHolder parent is stopped first, so this runs even for rows
     * without a moment.
     */
    public void recycle() {
        if (parent instanceof PlaybackHolder) {
            ((PlaybackHolder) parent).cleanUpPreviousVideo();
            ((PlaybackHolder) parent).setTimehop(false);
        }

        // Rows never given a moment stop here, after the video cleanup.
        if (moment == null) {
            return;
        }
        // The dot is recycled for every moment type, before the type-specific release.
        ImageUtils.recycleView(dot);
        try {
            // A RuntimeException thrown while releasing a sub-holder is logged with the moment's
            // id, type and stable id. The reset after the switch still runs, so the row stays
            // reusable.
            switch (moment.type) {
                case pymk:
                    pymkHolder.release();
                    break;

                case inhouse_ad:
                    // For in-house and Facebook ads, render is the release step: it recycles the
                    // ad layout.
                    inHouseHolder.render();
                    break;

                case facebook_ad:
                    facebookHolder.render();
                    break;

                case pamk:
                    pamkHolder.release();
                    break;

                case thought:
                case sticker:
                    thoughtHolder.unbind();
                    break;

                case ambient:
                    if (moment.ambient.subtype != Moment.SubType.asleep && moment.ambient.subtype != Moment.SubType.awake) {
                        contentHolder.unbind();
                    }
                    break;

                case place:
                case book:
                case music:
                case people:
                case movie:
                case tv:
                    contentHolder.unbind();
                    break;

                case workout:
                    if (KirbyViewHelper.isGpsWorkout(moment)) {
                        // loadMap hands the map image view to ImageUtils.recycleView; it does not
                        // load a map.
                        workoutHolder.loadMap();
                    } else {
                        contentHolder.unbind();
                    }
                    break;

                case api:
                    if (KirbyViewHelper.isConnectedApi(moment)) {
                        contentHolder.unbind();
                    }
                    // api rows also release a pymk holder when one exists, whether or not content
                    // views were bound.
                    if (pymkHolder != null) {
                        pymkHolder.release();
                    }
                    break;

                default:
                    break;
            }
        } catch (RuntimeException e) {
            // Log the failure and keep recycling
            Logger.error(e, "Could not recycle view. Moment ID = %s, moment type = %s stable id :%s", moment.id, moment.type, moment.getStableUniqueId());
        }
        // bindMoment(null) clears the moment from the emotion button, content views, thought views
        // and the author photo's timehop flag. bound is cleared afterwards, so the next bind
        // rebuilds sub-holders for the new moment's type.
        bindMoment(null);
        bound = false;
    }

    @Override
    public Moment getMoment() {
        return moment;
    }

    public MomentModelStub getStub() {
        return stub;
    }

    /**
     * Points the row at a moment, or at null while recycling. Video is cleaned up only when a
     * PlaybackHolder parent is playing a different moment, so rebinding the moment already playing
     * leaves its playback running.
     */
    public void bindMoment(Moment moment) {
        boolean update = getPlaybackHolder() != null && getPlaybackHolder().getPlayingVideoMoment() != moment;
        if (update) {
            if (parent instanceof PlaybackHolder) {
                ((PlaybackHolder) parent).cleanUpPreviousVideo();
                ((PlaybackHolder) parent).setTimehop(false);
            }
        }

        this.moment = moment;
        // This is captured before bind can change it, so an error report shows whether the
        // sub-holders already existed.
        boolean wasBound = bound;
        bind(moment);

        emotionButton.setMoment(moment);

        // A failure while pushing the moment into the sub-views is reported with the stub and
        // moment serialized as JSON, then rethrown unchanged.
        try {
            if (contentHolder != null) {
                contentHolder.headline.setMoment(moment);
                contentHolder.subHeadline.setMoment(moment);
                contentHolder.actionButton.setMoment(moment);
            }

            if (thoughtHolder != null) {
                thoughtHolder.thoughtLayout.setMoment(moment);
            }
        } catch (Throwable t) {
            ErrorReporting.report("stub : " + JsonUtils.toJson(stub) + ", moment : " + JsonUtils.toJson(moment) + ", initialized : " + wasBound, t);
            throw  t;
        }

        // The author photo gets the timehop flag only for a non-null timehop moment; binding null
        // clears it.
        if (authorHolder.profilePhoto != null) {
            authorHolder.profilePhoto.setTimehop(moment != null && moment.isTimehop());
        }
    }

    /**
     * The row is recycled before it is flagged, so a detached row holds no moment.
     */
    public void detach() {
        recycle();
        detached = true;
    }

    public void attach() {
        detached = false;
    }

    public void setStub(MomentModelStub stub) {
        this.stub = stub;
    }

    public boolean isDetached() {
        return detached;
    }

    public EmotionButton getEmotionButton() {
        return emotionButton;
    }

    /**
     * Replaces any earlier contentHolder with one pointing at the main text, sub text, button and
     * media views under the given view.
     */
    private void bindContentViews(View view) {
        contentHolder = new MomentCardViewHolder();
        contentHolder.headline = (MomentHeadlineTextView) view.findViewById(R.id.main_text);
        contentHolder.subHeadline = (MomentSubHeadlineTextView) view.findViewById(R.id.sub_text);
        contentHolder.actionButton = (MomentButtonTextView) view.findViewById(R.id.button);
        contentHolder.media = (MediaView) view.findViewById(R.id.media_view);
    }

    @Override
    public String getUrl() {
        Moment moment = getMoment();
        if (moment != null && ((moment.serverVideoData != null && moment.serverVideoData.video != null && StringUtils.isNotEmpty(moment.serverVideoData.video.getUrl())) || moment.getLocalVideoIfValid() != null)) {
            Moment.VideoWithPhoto uploadingVideo = moment.getLocalVideoIfValid();
            if (uploadingVideo != null && uploadingVideo.video != null && StringUtils.isNotEmpty(uploadingVideo.video.getLocalFilePath())) {
                String url = uploadingVideo.video.getLocalFilePath();
                if (!url.startsWith("file://")) {
                    url = "file://" + url;
                }
                return url;
            } else {
                return moment.serverVideoData.video.getUrl();
            }
        } else {
            return null;
        }
    }

    /**
     * Both playback accessors return the parent only when it implements PlaybackHolder, and null
     * otherwise.
     */
    @Override
    public PlaybackHolder getPlaybackHolder() {
        return parent instanceof PlaybackHolder ? ((PlaybackHolder) parent) : null;
    }

    @Override
    public ViewGroup getPlaybackParent() {
        return parent instanceof PlaybackHolder ? parent : null;
    }

    public void stopPlayback() {

    }
}

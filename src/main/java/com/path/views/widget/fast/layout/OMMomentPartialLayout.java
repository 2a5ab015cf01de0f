/*
 * Lays out one moment card: a MultiPhotoMediaLayout at the top with an optional playback view over
 * it, a centered play button and download bar, then the caption area and the seen-it row. bind
 * copies a Moment into these views and fixes the card's state on first use. onMeasure derives the
 * media height from the thumbnail ratio set in bind, and onLayout places children in the same
 * order. attachPlaybackView, removeView and detachPlaybackView move the playback view between
 * cards, keeping playbackView, the play button and the media layout's visibility in step with the
 * video callbacks.
 */
package com.path.views.widget.fast.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.events.application.DownloadProgressEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.views.ProgressBarView;
import com.path.base.views.UrlPreviewLayout;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.base.views.widget.CacheableImageView;
import com.path.base.views.widget.CacheableLinkifiedTextView;
import com.path.common.cache2.ContextCache;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.server.path.model2.Moment;
import com.path.video.inline.InlineVideoHost;
import com.path.video.inline.InlineVideoView;
import com.path.video.inline.PlaybackHolder;
import com.path.views.EmotionButton;
import com.path.views.ShoppingInfoAreaView;
import com.path.views.helpers.MomentEmotionRowHelper;
import com.path.views.menu.MomentClickHandler;
import com.path.views.widget.MultiPhotoMediaLayout;

import java.text.NumberFormat;
import java.util.Date;

public class OMMomentPartialLayout extends CustomViewGroupLayout
    implements PlaybackHolder {

    /**
     * Id by which removeView and detachPlaybackView recognize the playback view among the
     * children.
     */
    private static final int VIEW = R.id.video_view;
    /**
     * Only compared with 0 by recycle: the play button can be visible only while this is 0.
     */
    private int downloadProgress;
    private final int offset;
    /**
     * Id of the bound moment when it is a video, otherwise null; returned by getVideoMomentId.
     */
    private String momentId;

    @BindView(R.id.caption)
    public CacheableLinkifiedTextView caption;

    @BindView(R.id.caption_date)
    public TextView date;

    @BindView(R.id.video_play_button)
    public CacheableImageView playButton;

    @BindView(R.id.permalink_seen_it_row)
    public ViewGroup seenItRow;

    @BindView(R.id.caption_area)
    public LinearLayout captionArea;

    @BindView(R.id.permalink_seenit_emotion_button)
    public EmotionButton emotionButton;

    /**
     * Playback view currently attached over the media, or null.
     */
    private View playbackView;

    @BindView(R.id.progress_bar)
    public ProgressBarView progressBar;

    private boolean forceAutoplay;
    private boolean isGif;

    @BindView(R.id.url_preview_om_comment)
    public UrlPreviewLayout urlPreviewLayout;

    @BindView(R.id.view_comments_btn)
    public TextView viewCommentsBtn;

    private MultiPhotoMediaLayout mediaLayout;
    MomentClickHandler captionFormatter;
    private CachedDownloadUtil.DownloadRequest videoDownloadRequest;

    /**
     * Set once; setState ignores later values, so a rebound card keeps its first state.
     */
    private MomentMediaPartialLayout.State state;
    private MomentMediaDimens dimens;
    private MomentEmotionRowHelper seenItHelper = new MomentEmotionRowHelper();
    /**
     * Thumbnail width over height from the last bind; onMeasure divides the media width by it.
     */
    public float thumbnailAspectRatio;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RoundCornersHelper backgroundHelper;
    private final Bitmap gifBadge;

    /**
     * Built with this card so the popup can call openCurrentMoment and read moment.
     */
    final EmotionPickerPopup emotionPopup = new EmotionPickerPopup(this);
    Moment moment;

    /**dimension cache for each context*/
    static private ContextCache<MomentMediaDimens> sCache = new ContextCache<MomentMediaDimens>();

    public OMMomentPartialLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        offset = 0;
        // Dimensions computed for the same Context are reused; otherwise new ones are built and
        // stored in the cache.
        dimens = sCache.getIfSameContext(getContext());
        if (dimens == null) {
            dimens = new MomentMediaDimens(getContext());
            sCache.put(getContext(), dimens);
        }
        // Corners are rounded by 3dp here; the background color is chosen later in setState.
        backgroundHelper = RoundCornersHelper.create(this, attrs, defStyleAttr);
        backgroundHelper.setRadius(CommonsViewUtils.dpToPx(3));
        gifBadge = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gif_timeline);
        bitmapPaint.setFilterBitmap(true);
    }

    public OMMomentPartialLayout(Context context) {
        this(context, null, 0);
    }

    public OMMomentPartialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void setupViews() {
        // Fills the @BindView fields; mediaLayout is not one of them and is created in setState
        // instead.
        ButterKnife.bind(this);
    }

    private void updateDownloadProgress(DownloadProgressEvent event) {
        // A null event means no download is running: the bar is hidden and downloadProgress
        // becomes 0.
        if (event == null) {
            progressBar.setVisibility(View.GONE);
            setDownloadProgress(0);
            return;
        }
        // View.VISIBLE is 0 and View.GONE is 8: while a download is incomplete downloadProgress
        // becomes 8, so recycle hides the play button; once complete it becomes 0 and the button
        // can show again.
        progressBar.setProgress(event.getProgress());
        progressBar.setVisibility(event.isComplete() ? View.GONE : View.VISIBLE);
        setDownloadProgress(event.isComplete() ? View.VISIBLE : View.GONE);
    }

    public void bind(final Moment moment, ImageDrawableSetter setter,
                     MomentMediaPartialLayout.State state, OnClickListener momentClickListener, OnLongClickListener longClickListener) {

        // isGif and forceAutoplay must be set before setDownloadProgress, whose recycle call reads
        // them.
        this.moment = moment;
        this.isGif = moment.isGif();
        this.forceAutoplay = moment.serverVideoData != null && moment.serverVideoData.forceAutoplay;
        // Video moments look up any download already running for their request, so a rebound card
        // resumes showing its progress.
        if (moment.type == Moment.MomentType.video) {
            setDownloadProgress(0);
            videoDownloadRequest = moment.getVideoDownloadRequest();
            updateDownloadProgress(CachedDownloadUtil.getInstance()
                    .getCurrentDownloadProgress(videoDownloadRequest));
            momentId = moment.id;
        } else {
            // Non-video moments pass GONE, which is nonzero, so the play button stays hidden.
            setDownloadProgress(View.GONE);
            progressBar.setVisibility(View.GONE);
            videoDownloadRequest = null;
            momentId = null;
        }

        // Creates mediaLayout on the first bind, which mediaLayout.bind below depends on.
        setState(state);

        final BaseViewUtils.Thumbnail thumb = moment.getFeedThumbnail(getContext());
        // For example, a 640x480 thumbnail gives 1.333.
        thumbnailAspectRatio = 1f * thumb.getWidth() / thumb.getHeight();

        mediaLayout.bind(moment, setter, state, momentClickListener, longClickListener);
        mediaLayout.setOnClickListener(momentClickListener);
        mediaLayout.setOnLongClickListener(longClickListener);

        seenItHelper.bind(seenItRow, moment);

        // The listener captures this bind's moment, so the popup always shows the moment bound
        // last.
        emotionButton.setOnClickListener(view -> showEmotionPicker(moment, view));
        emotionButton.setMoment(moment);
        emotionButton.updateFromMoment(true);

        // Caption areas that are ShoppingInfoAreaView skip caption, comment and preview binding.
        if (!(captionArea instanceof ShoppingInfoAreaView)) {
            // The first rendered comment is shown as the caption only when the moment also has a
            // headline or text.
            if (moment.getRenderedComments() != null && moment.getRenderedComments().size() > 0 && (moment.getHtmlHeadline() != null || moment.text != null)) {
                this.caption.setText(moment.getRenderedComments().get(0).getBodyForDetail());
                this.caption.setVisibility(VISIBLE);
            } else {
                this.caption.setVisibility(GONE);
            }
            // usedCaption is true when that first comment is the moment's own text, so it is not
            // counted as a comment.
            boolean usedCaption = moment.text != null && moment.getRenderedComments() != null && moment.getRenderedComments().size() > 0
                    && moment.getRenderedComments().get(0).id.equals(moment.text.id);
            // A null commentTotal counts as 0. With usedCaption true, a total of 1 hides the
            // button and 2 shows it; with usedCaption false, 1 shows it.
            if ((moment.commentTotal == null? 0: moment.commentTotal) > (usedCaption ? 1 : 0)) {
                this.viewCommentsBtn.setVisibility(VISIBLE);
                this.viewCommentsBtn.setText(getResources().getString(R.string.view_comment_with_count, NumberFormat.getInstance().format(moment.commentTotal)));
                this.viewCommentsBtn.setOnClickListener(view -> openMoment(moment, view));
            }
            else {
                this.viewCommentsBtn.setVisibility(GONE);
            }
            if (captionFormatter == null) {
                // The context is cast to Activity, so the card has to live in an Activity context.
                captionFormatter = new MomentClickHandler((Activity) getContext(), false);
            }
            captionFormatter.bindMoreClick(this.caption, moment);
            // Age is measured against the time of binding and is not refreshed afterwards.
            date.setText(TimeUtil.formatAgeDefault(getContext(), moment.getCreatedDateTime(), new Date()).text);

            if (moment.urlPreview != null) {
                urlPreviewLayout.setVisibility(VISIBLE);
                urlPreviewLayout.setUrlPreview(moment.urlPreview);
            } else {
                urlPreviewLayout.setVisibility(GONE);
            }
        }
    }

    private void showEmotionPicker(Moment moment, View view) {
        // The card's emotionButton, not the clicked view, is passed to the popup.
        emotionPopup.show(moment, emotionButton, this);
    }

    private static void openMoment(Moment moment, View view) {
        // Posts a navigation event with the moment's id, the same event openCurrentMoment posts.
        NavigationBus.postInternalUriEvent(new MomentUri(moment.id, false));
    }

    @Override
    public View getVideoAreaView() {
        return mediaLayout;
    }

    @Override
    public Moment getPlayingVideoMoment() {
        // Only an InlineVideoHost can report a playing moment; any other playback view yields
        // null.
        return playbackView instanceof InlineVideoHost? ((InlineVideoHost)playbackView).getPlayingVideoMoment(): null;
    }

    public View getPlaybackView() {
        return playbackView;
    }

    public void setState(MomentMediaPartialLayout.State updatedState) {
        if (state != null) {
            // avoid overwriting
            return;
        }
        state = updatedState;

        // Created lazily on the first state so it exists before bind uses it.
        if (mediaLayout == null) {
            mediaLayout = new MultiPhotoMediaLayout(getContext());
            addChildView(mediaLayout, 0);
        }

        // om and explore_search share one background color. shopping and video_recommend use
        // beige, and video_recommend also gives the media clip radii of 3dp, 3dp, 0 and 0.
        switch (state) {
            case om:
            case explore_search:
                backgroundHelper.setColor(ContextCompat.getColor(getContext(), R.color.om_explore_background));
                break;
            case shopping:
                backgroundHelper.setColor(ContextCompat.getColor(getContext(), R.color.path_beige_background));
                break;
            case video_recommend:
                backgroundHelper.setColor(ContextCompat.getColor(getContext(), R.color.path_beige_background));
                mediaLayout.clipHelper.setRadii(CommonsViewUtils.dpToPxFloat(3),CommonsViewUtils.dpToPxFloat(3), CommonsViewUtils.dpToPxFloat(0),CommonsViewUtils.dpToPxFloat(0));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();

        // The media is inset by startOffset on each side.
        int mediaWidth = contentWidth - dimens.startOffset * 2;

        if (mediaLayout != null) {

            // Media height is capped at width times 4/3 and floored at that cap divided by 3.6,
            // and follows the thumbnail ratio in between. For width 900 the cap is 1200 and the
            // floor 333: ratio 1.5 gives 600, ratio 0.5 gives 1800 clamped to 1200, and ratio 4
            // gives 225 raised to 333.
            int maxMediaHeight = (int) Math.round(mediaWidth * 1.3333333);
            int mediaHeight = Math.max((int) Math.round(maxMediaHeight / 3.6), Math.min(maxMediaHeight, Math.round(mediaWidth / thumbnailAspectRatio)));

            int measuredHeight = mediaLayout.setViewPagerHeight(mediaWidth, mediaHeight);
            // Takes the larger of what setViewPagerHeight returns and the computed height.
            measuredHeight = Math.max(measuredHeight, mediaHeight);

            // Adds 13dp when hasMultiplePhotos is true.
            if (mediaLayout.hasMultiplePhotos()) {
                measuredHeight += CommonsViewUtils.dpToPx(13);
            }

            mediaLayout.measure(MeasureSpec.makeMeasureSpec(mediaWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            );

            height += mediaLayout.getMeasuredHeight();

            // The playback view is measured only while it is this card's child, at the media width
            // and no taller than the cap.
            if (playbackView != null && playbackView.getParent() == this) {
                playbackView.measure(MeasureSpec.makeMeasureSpec(mediaLayout.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.min(maxMediaHeight, mediaLayout.getMeasuredHeight()), MeasureSpec.EXACTLY)
                );
            }
        }

        // Each row that is not GONE adds rowSpacing plus its height and vertical margins, and a
        // GONE row adds hiddenRowSpacing instead. Rows receive the parent's height spec unchanged.
        if (captionArea.getVisibility() != GONE) {
            ViewGroup.MarginLayoutParams captionAreaLayoutParams = (ViewGroup.MarginLayoutParams) captionArea.getLayoutParams();
            int widthSpec = MeasureSpec.makeMeasureSpec(contentWidth - captionAreaLayoutParams.leftMargin - captionAreaLayoutParams.rightMargin, MeasureSpec.EXACTLY);
            captionArea.measure(widthSpec, heightMeasureSpec);
            height += dimens.rowSpacing + captionArea.getMeasuredHeight() + captionAreaLayoutParams.topMargin + captionAreaLayoutParams.bottomMargin;
        } else {
            height += dimens.hiddenRowSpacing;
        }

        if (seenItRow.getVisibility() != GONE) {
            ViewGroup.MarginLayoutParams emoLayoutParams = (ViewGroup.MarginLayoutParams) seenItRow.getLayoutParams();
            int widthSpec = MeasureSpec.makeMeasureSpec(contentWidth - emoLayoutParams.leftMargin - emoLayoutParams.rightMargin, MeasureSpec.EXACTLY);
            seenItRow.measure(widthSpec, heightMeasureSpec);
            height += dimens.rowSpacing + seenItRow.getMeasuredHeight() + emoLayoutParams.topMargin + emoLayoutParams.bottomMargin;
        } else {
            height += dimens.hiddenRowSpacing;
        }

        if (playButton.getVisibility() != GONE) {
            playButton.measure(dimens.playButtonSpec, dimens.playButtonSpec);
        }
        if (progressBar.getVisibility() != GONE) {
            // The progress bar spans the full width minus a margin on each side, not the media
            // width.
            progressBar.measure(MeasureSpec.makeMeasureSpec(width - 2 * dimens.downloadProgressMargin, MeasureSpec.EXACTLY), dimens.downloadProgressSpec);
        }

        setMeasuredDimension(width, height);
    }

    private void setDownloadProgress(int progress) {
        this.downloadProgress = progress;
        recycle();
    }

    private void fadePlayButton(int visibility) {
        // Cancelling first stops an earlier fade-out from finishing after the button is shown
        // again. Showing is immediate, while hiding fades alpha to 0 over 400ms without changing
        // visibility.
        playButton.animate().cancel();
        if (visibility == View.VISIBLE) {
            playButton.setAlpha(1f);
            playButton.setClickable(true);
        } else {
            playButton.animate().alpha(0f).setDuration(400L).start();
            playButton.setClickable(false);
        }
    }

    private void recycle() {
        // Visible only when downloadProgress is 0 and the moment is neither a GIF nor a
        // forced-autoplay video.
        playButton.setVisibility(downloadProgress == 0 && !isGif && !forceAutoplay ? View.VISIBLE : View.GONE);
    }

    public void attachPlaybackView(View view) {

        if (view != null) {
            // The view is taken from its current parent first: a previous card gets its play
            // button back through its removeView, another PlaybackHolder detaches it itself, and a
            // plain ViewGroup just removes it.
            if (view.getParent() instanceof OMMomentPartialLayout) {
                ((OMMomentPartialLayout)view.getParent()).fadePlayButton(View.VISIBLE);
                ((OMMomentPartialLayout)view.getParent()).removeView(view);
            } else if (view.getParent() instanceof PlaybackHolder) {
                ((PlaybackHolder)view.getParent()).detachPlayback();
            } else if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            playbackView = view;
            // Inserted at the media layout's child index with a copy of its layout params;
            // onLayout then gives it the media's bounds.
            addChildView(view, indexOfChild(mediaLayout), new ViewGroup.MarginLayoutParams(mediaLayout.getLayoutParams()));
            if (view instanceof InlineVideoView && state == MomentMediaPartialLayout.State.video_recommend) {
                ((InlineVideoView) view).roundedBackground.setRadii(CommonsViewUtils.dpToPxFloat(3), CommonsViewUtils.dpToPxFloat(3), CommonsViewUtils.dpToPxFloat(0), CommonsViewUtils.dpToPxFloat(0));
            }

            Logger.debug("# playbackview added");
            // The media stays visible until onVideoStarted hides it.
            showMediaLayout();

            // Long presses on the video are forwarded to the media layout.
            view.setOnLongClickListener(view1 -> onPlaybackLongClick(view1));
        }
    }

    private boolean onPlaybackLongClick(View view) {
        if (mediaLayout != null) {
            return mediaLayout.performLongClick();
        } else {
            return false;
        }
    }

    @Override
    public void removeView(View child) {
        // Only the child with the playback id triggers cleanup: a playing host is paused, the play
        // button returns and the media is shown again before removal.
        if (child.getId() == VIEW) {
            if (child instanceof InlineVideoHost) {
                Logger.debug("# pause video by removed from outside!");
                ((InlineVideoHost)child).pausePlayback();
            }
            fadePlayButton(View.VISIBLE);
            playbackView = null;
            showMediaLayout();
        }
        super.removeView(child);
    }

    @Override
    public void detachPlayback() {
        detachPlaybackView();
    }

    public void detachPlaybackView() {
        showMediaLayout();
        // Falls back to a lookup by id when the field is null but the view may still be attached.
        if (playbackView == null) playbackView = findViewById(VIEW);
        if (playbackView != null && playbackView.getParent() == this) {
            removeView(playbackView);
            playbackView = null;
        }
        fadePlayButton(View.VISIBLE);
    }

    /**
     * The media layout is hidden while the video plays, so a tap on the video goes to it.
     */
    @Override
    public void onVideoClicked() {
        performMediaClick();
    }

    @Override
    public void onVideoStarted() {
        if (playButton != null) {
            fadePlayButton(View.GONE);
        }

        // onVideoStopped reverses both steps.
        hideMediaLayout();
    }

    @Override
    public void onVideoStopped() {
        if (playButton != null) {
            fadePlayButton(View.VISIBLE);
        }

        showMediaLayout();
    }

    public void hideMediaLayout() {
        if (mediaLayout != null && mediaLayout.getVisibility() == View.VISIBLE) {
            mediaLayout.setVisibility(View.GONE);
        }
    }

    public void showMediaLayout() {
        if (mediaLayout != null && mediaLayout.getVisibility() != View.VISIBLE) {
            mediaLayout.setVisibility(View.VISIBLE);
        }
    }

    public void performMediaClick() {
        if (mediaLayout != null) {
            mediaLayout.callOnClick();
        }
    }

    @Override
    public void setTimehop(boolean isTimehop) {
    }

    @Override
    public String getVideoMomentId() {
        return momentId;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int left = getPaddingLeft();
        int top = getPaddingTop();

        // The media and the playback view over it share the same bounds at the top, inset by
        // startOffset.
        int mediaLeft = left + dimens.startOffset;
        if (mediaLayout != null) {
            mediaLayout.layout(mediaLeft, top, mediaLeft + mediaLayout.getMeasuredWidth(), top + mediaLayout.getMeasuredHeight());
            if (playbackView != null && playbackView.getParent() == this) {
                playbackView.layout(mediaLayout.getLeft(),mediaLayout.getTop(),mediaLayout.getRight(),mediaLayout.getBottom());
            }
        }

        int captionTop;
        if (captionArea.getVisibility() == VISIBLE) {
            ViewGroup.MarginLayoutParams captionAreaLayoutParams = (ViewGroup.MarginLayoutParams) captionArea.getLayoutParams();
            // The caption starts right below the media, and its left margin is added to left,
            // which the seen-it row also builds on.
            captionTop = top + (mediaLayout == null ? 0 : mediaLayout.getMeasuredHeight());
            left += captionAreaLayoutParams.leftMargin;
            captionArea.layout(left, captionTop, left + captionArea.getMeasuredWidth(), captionTop + captionArea.getMeasuredHeight());
        } else {
            captionTop = top;
        }

        if (seenItRow.getVisibility()== VISIBLE) {
            ViewGroup.MarginLayoutParams emoRowLayoutParams = (ViewGroup.MarginLayoutParams) seenItRow.getLayoutParams();
            // The row sits below captionTop plus the caption area's measured height, offset by
            // both left margins.
            int rowTop = captionTop + captionArea.getMeasuredHeight();
            int rowLeft = left + emoRowLayoutParams.leftMargin;
            seenItRow.layout(rowLeft, rowTop, rowLeft + seenItRow.getMeasuredWidth(), rowTop + seenItRow.getMeasuredHeight());
        }

        if (playButton.getVisibility() == View.VISIBLE && mediaLayout != null) {
            // The play button and progress bar are centered on the media. For example, 900x600
            // media at mediaLeft 20 with a 96px button puts it at left 422 and top plus 252.
            int buttonLeft = mediaLeft + (mediaLayout.getMeasuredWidth() - playButton.getMeasuredWidth()) / 2;
            int buttonTop = top + (mediaLayout.getMeasuredHeight() - playButton.getMeasuredHeight()) / 2;

            playButton.layout(buttonLeft, buttonTop, buttonLeft + playButton.getMeasuredWidth(), buttonTop + playButton.getMeasuredHeight());
        }

        if (progressBar.getVisibility() == View.VISIBLE && mediaLayout != null) {
            int barLeft = mediaLeft + (mediaLayout.getMeasuredWidth() - progressBar.getMeasuredWidth()) / 2;
            int barTop = top + (mediaLayout.getMeasuredHeight() - progressBar.getMeasuredHeight()) / 2;

            progressBar.layout(barLeft, barTop, barLeft + progressBar.getMeasuredWidth(), barTop + progressBar.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The corner helper is told of each size change so its drawing matches the new bounds.
        backgroundHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The background helper draws after the children. The GIF badge is drawn last, at the
        // media's bottom-left corner.
        backgroundHelper.draw(canvas);
        if (isGif && mediaLayout != null) {
            canvas.drawBitmap(gifBadge, mediaLayout.getLeft(), mediaLayout.getBottom() - gifBadge.getScaledHeight(canvas), bitmapPaint);
        }
    }

    public void setPhotoIndex(int index) {
        // Jumps without animation; ignored until mediaLayout and its pager exist.
        if (mediaLayout != null && mediaLayout.viewPager != null) {
            mediaLayout.viewPager.setCurrentItem(index, false);
        }
    }

    final void openCurrentMoment() {
        // Does nothing before the first bind.
        if (moment != null) {
            NavigationBus.postInternalUriEvent(new MomentUri(moment.id, false));
        }
    }
}

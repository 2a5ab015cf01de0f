/*
 * Lays out and draws one feed moment's media block. That block is a MultiPhotoMediaLayout of
 * photos, with an optional inline video view, play button, download progress bar, comment button,
 * comment list, and a shopping button with a product overlay. bind reads a Moment and sets the
 * flags (isTimehop, isShopping, isGif, video state) that onMeasure, onLayout and dispatchDraw then
 * use; onLayout also builds the frame paths that dispatchDraw fills. setupViews must have found
 * the child views before bind or measuring, since both use them without null checks, and setState
 * creates the photo layout most later steps rely on. setPlaybackView, removeView and
 * detachPlayback move the inline video view in and out, keeping playbackView, the play button and
 * photo visibility in step.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.events.application.DownloadCompletedEvent;
import com.path.base.events.application.DownloadProgressEvent;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.views.ProgressBarView;
import com.path.base.views.widget.CacheableImageView;
import com.path.common.cache2.ContextCache;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.guava.Objects;
import com.path.common.util.view.Recyclable;
import com.path.server.path.model2.Moment;
import com.path.video.inline.InlineVideoHost;
import com.path.video.inline.PlaybackHolder;
import com.path.views.EmotionButton;
import com.path.views.widget.FeedCommentsLayout;
import com.path.views.widget.MultiPhotoMediaLayout;

import java.util.Calendar;

public class MomentMediaPartialLayout extends CustomViewGroupLayout implements Recyclable, PlaybackHolder, FastMomentView {
    /**
     * Static fill paint shared by every instance; dispatchDraw changes its color while drawing, so
     * each draw sees whatever color was set last by any instance.
     */
    private static final Paint fillPaint = new Paint();
    /**
     * Right-aligned bold label paint for the years-ago text; because it is static, the text size
     * set in each constructor and the color reset in onTouchEvent apply to all instances at once.
     */
    static final TextPaint textPaint = new TextPaint();

    /**
     * Set by bind only when the moment has a full origin-moment chain, or directly through
     * setTimehop; switches on the frame drawing, the extra bottom padding in onMeasure and the
     * comment offset in onLayout.
     */
    boolean isTimehop;
    String timehopOriginMomentId;

    private float textRightMargin;
    private float textBottomMargin;
    private float borderThickness;
    private float timehopBottomPadding;
    private float timehopTopMargin;
    private float timehopStripHeight;
    private float cornerRadius;
    private int arrowMargin;
    /**
     * Whole years between the origin time and the moment's creation, computed in bind; a value of
     * 1 or less picks the singular label in dispatchDraw.
     */
    private int timehopYears;
    private String singularYearsAgoLabel;;
    private String pluralYearsAgoLabel;
    private Drawable arrowDrawable;
    private boolean isGif;
    private boolean videoAutoplay;
    private String momentId;
    private boolean isShopping;
    private boolean shoppingExpanded;

    public CacheableImageView videoPlayButton;
    public EmotionButton commentButton;

    private Bitmap gifIcon;
    private FeedCommentsLayout feedComments;
    private ProgressBarView progressBar;
    boolean shoppingAnimating;
    TextView productName;
    TextView productPrice;
    TextView productDetailButton;
    private FrameLayout shoppingButton;
    ImageView shoppingButtonOpen;
    ImageView shoppingButtonClose;
    LinearLayout shoppingOverlay;
    private MultiPhotoMediaLayout photoLayout;
    /**
     * Last State given to setState; only a change of value rebuilds photoLayout.
     */
    private State state;
    private MomentMediaDimensWide layoutMetrics;
    /**
     * Inline video view currently hosted here, inserted at the photo layout's child index; null
     * when no video is attached.
     */
    private View playbackView;
    /**
     * Download request for the bound video moment, matched against progress and completion events;
     * null for any other moment type.
     */
    private CachedDownloadUtil.DownloadRequest downloadRequest;
    private boolean fastScrolling;
    private String videoMomentId;
    private boolean hasPhotos;
    private boolean fromTimeline;
    /**
     * Thumbnail width divided by height, used by onMeasure to derive the photo height.
     */
    public float aspectRatio;

    /**
     * Frame geometry recomputed in onLayout and read back in dispatchDraw, so the draw pass does
     * no layout math.
     */
    private final RectF photoBounds = new RectF();
    private final RectF innerBounds = new RectF();
    private final RectF topStripBounds = new RectF();
    final RectF overlayBounds = new RectF();

    /**
     * Both paths use EVEN_ODD filling (set in the constructor), so overlapping shapes cancel and
     * leave only the areas covered an odd number of times.
     */
    private final Path outerPath = new Path();
    private final Path topPath = new Path();

    /**
     * Dimensions are cached per Context, so instances created for the same context share one
     * MomentMediaDimensWide instead of each resolving resources again.
     */
    private static ContextCache<MomentMediaDimensWide> dimensCache = new ContextCache<>();
    private int extraHeight;
    /**
     * Reused by dispatchDraw on every frame so drawing allocates no rectangles.
     */
    private Rect hitRect = new Rect();
    private RectF stripRect = new RectF();

    /**
     * Gets each touch event first in onTouchEvent; events it consumes never reach the default
     * handling.
     */
    private final GestureDetector gestureDetector;

    /**
     * Attached to shoppingButton only for shopping moments; each tap requests the opposite of the
     * current expanded state.
     */
    private View.OnClickListener shoppingToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleShopping(v);
        }
    };

    /**
     * Attached to the overlay for shopping moments so tapping the open overlay collapses it.
     */
    private View.OnClickListener shoppingCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideShopping(v);
        }
    };

    static {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // onTouchEvent restores exactly this color after a gesture ends.
        textPaint.setColor(0xFFABA49D);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public MomentMediaPartialLayout(Context context) {
        this(context, null);
    }

    /**
     * Requests the opposite of the button's selected state and flips selection only when
     * setShoppingExpanded accepts. A tap during a running animation therefore changes neither the
     * expanded state nor the selection.
     */
    private void toggleShopping(View v) {
        if (setShoppingExpanded(!shoppingButton.isSelected())) {
            shoppingButton.setSelected(!shoppingButton.isSelected());
        }
    }

    /**
     * Collapses the overlay and clears selection, but only if no animation is running.
     */
    private void hideShopping(View v) {
        if (setShoppingExpanded(false)) {
            shoppingButton.setSelected(false);
        }
    }

    public MomentMediaPartialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int playButtonState = POLICY_SHOW_PLAY_BUTTON_IF_VISIBLE;

    /**
     * Cancels pending animations first so none of them writes over the values set below. It then
     * returns every shopping view to the collapsed look: open icon at full size and opaque, close
     * icon and product texts transparent with no offset, overlay gone, button unselected.
     */
    private void resetShoppingViews() {
        shoppingButtonOpen.animate().cancel();
        shoppingButtonClose.animate().cancel();

        shoppingOverlay.animate().cancel();

        productName.animate().cancel();
        productPrice.animate().cancel();
        productDetailButton.animate().cancel();

        shoppingButtonOpen.setScaleX(1);
        shoppingButtonOpen.setScaleY(1);
        shoppingButtonOpen.setAlpha(1f);

        shoppingButtonClose.setAlpha(0f);

        productName.setTranslationY(0);
        productName.setAlpha(0f);

        productPrice.setTranslationY(0);
        productPrice.setAlpha(0f);

        productDetailButton.setTranslationY(0);
        productDetailButton.setAlpha(0f);

        shoppingOverlay.setVisibility(View.GONE);

        shoppingButton.setSelected(false);
    }

    /**
     * Returns false and changes nothing while shoppingAnimating is set; otherwise it sets the
     * flag, records the target state and puts each view at the first frame of its animation.
     * Expanding starts from the collapsed look, with the texts shifted down 3dp and the overlay
     * visible but transparent, then scales the open icon to 1.2x. Collapsing starts from the
     * expanded look and scales the close icon. The remaining steps belong to the listener objects
     * passed to those animations.
     */
    private boolean setShoppingExpanded(boolean expand) {
        if (shoppingAnimating) {
            return false;
        } else {
            shoppingAnimating = true;
        }

        shoppingExpanded = expand;
        float y = CommonsViewUtils.dpToPxFloat(3);
        if (expand) {
            shoppingButtonOpen.setScaleX(1f);
            shoppingButtonOpen.setScaleY(1f);
            shoppingButtonOpen.setAlpha(1f);

            shoppingButtonClose.setScaleX(0.6f);
            shoppingButtonClose.setScaleY(0.6f);
            shoppingButtonClose.setAlpha(0f);

            shoppingOverlay.setAlpha(0f);

            productName.setTranslationY(y);
            productName.setAlpha(0f);

            productPrice.setTranslationY(y);
            productPrice.setAlpha(0f);

            productDetailButton.setTranslationY(y);
            productDetailButton.setAlpha(0f);

            shoppingOverlay.setVisibility(View.VISIBLE);

            shoppingButtonOpen.animate().scaleX(1.2f).scaleY(1.2f).setStartDelay(0).setDuration(100)
                .setListener(new MediaRevealAnimListener(this)).start();
            // Only expansions are tracked, tagged with whether the view was bound from the
            // timeline.
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShoppingIconTapped, "from", fromTimeline ? "timeline" : "moments");
        } else {
            shoppingButtonOpen.setScaleX(0.6f);
            shoppingButtonOpen.setScaleY(0.6f);
            shoppingButtonOpen.setAlpha(0f);

            shoppingButtonClose.setScaleX(1f);
            shoppingButtonClose.setScaleY(1f);
            shoppingButtonClose.setAlpha(1f);

            shoppingOverlay.setAlpha(1f);

            productName.setTranslationY(0);
            productName.setAlpha(1f);

            productPrice.setTranslationY(0);
            productPrice.setAlpha(1f);

            productDetailButton.setTranslationY(0);
            productDetailButton.setAlpha(1f);
            shoppingButtonClose.animate().scaleX(1.2f).scaleY(1.2f).setStartDelay(0).setDuration(100)
                    .setListener(new MediaHideAnimListener(this, y)).start();
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The gesture detector sees the event first; if it consumes the event, neither the color
        // reset nor the default handling below runs.
        if (gestureDetector.onTouchEvent(e)) {
            return true;
        }
        // When a touch ends or is cancelled, the shared label paint goes back to its
        // static-initializer color and the view redraws, so no other color set on that paint stays
        // after the gesture.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                textPaint.setColor(0xFFABA49D);
                invalidate();
        }
        return super.onTouchEvent(e);
    }

    public MomentMediaPartialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reuses dimensions built for this same Context, and builds and caches them on a miss.
        layoutMetrics = dimensCache.getIfSameContext(getContext());
        if (layoutMetrics == null) {
            layoutMetrics = new MomentMediaDimensWide(getContext());
            dimensCache.put(getContext(), layoutMetrics);
        }

        // Sets the text size on the static paint, so every construction writes 11sp scaled by this
        // context's display metrics.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));

        outerPath.setFillType(Path.FillType.EVEN_ODD);
        topPath.setFillType(Path.FillType.EVEN_ODD);

        borderThickness = getResources().getDimension(R.dimen.timehop_border_thickness);
        timehopBottomPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        timehopTopMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        timehopStripHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        singularYearsAgoLabel = getResources().getString(R.string.timehop_shared_a_year_ago);
        pluralYearsAgoLabel = getResources().getString(R.string.timehop_shared_years_ago);

        textRightMargin = getResources().getDimension(R.dimen.timehop_text_right_margin);
        textBottomMargin = getResources().getDimension(R.dimen.timehop_text_bottom_margin);

        cornerRadius = getResources().getDimension(R.dimen.corners_radius_feed_photo) - 0.5f;
        arrowDrawable = getResources().getDrawable(R.drawable.icon_timehop_arr);
        arrowMargin = CommonsViewUtils.dpToPx(6);

        gifIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gif_timeline);

        // Height added under the photos in onMeasure when the layout pages through several photos.
        extraHeight = CommonsViewUtils.dpToPx(13);
        gestureDetector = new GestureDetector(context, new MediaGestureListener(this));
    }

    /**
     * Copies the moment's flags into fields, prepares the shopping, years-ago and video state,
     * then hands the moment to the photo layout. setupViews must already have run, since the
     * shopping views and progressBar are used directly.
     */
    public void bind(final Moment moment, final ImageDrawableSetter imageSetter, final State state, final OnClickListener photoClickListener, final View.OnLongClickListener longClickListener, boolean fromTimeline) {
        // Requires every link of the chain to be non-null, so timehopOriginMomentId below is
        // non-null whenever isTimehop is true.
        isTimehop = moment.isTimehop() && moment.serverPhotoData != null && moment.serverPhotoData.timehop != null && moment.serverPhotoData.timehop.timehop_origin_moment_id != null;
        timehopOriginMomentId = isTimehop ? moment.serverPhotoData.timehop.timehop_origin_moment_id : null;
        // A moment that qualifies for isTimehop is never treated as shopping, even when it carries
        // shopping data.
        isShopping = !isTimehop && moment.isShopping() && moment.shopping != null;
        this.fromTimeline = fromTimeline;
        // Compared before momentId is overwritten. Rebinding the same shopping moment therefore
        // keeps an open overlay, while any other moment resets it.
        boolean sameMoment = Objects.equal(momentId, moment.id);
        momentId = moment.id;
        Moment.Photo photo = moment.getPhotoForDisplay();
        hasPhotos = photo != null && photo.photos != null && !photo.photos.isEmpty();

        if (isShopping) {
            shoppingButton.setVisibility(VISIBLE);
            shoppingButton.setOnClickListener(shoppingToggleListener);
            productDetailButton.setOnClickListener(photoClickListener);
            shoppingOverlay.setOnClickListener(shoppingCloseListener);
            productName.setText(moment.shopping.productName);
            // Shown as the currency followed by a space and the value.
            productPrice.setText(moment.shopping.price.currency + " " + moment.shopping.price.value);
        } else {
            shoppingButton.setVisibility(GONE);
            shoppingButton.setOnClickListener(null);
            productDetailButton.setOnClickListener(null);
            shoppingOverlay.setOnClickListener(null);
        }
        if (!isShopping || !sameMoment) {
            resetShoppingViews();
        }

        if (isTimehop) {
            Calendar momentStartCal = Calendar.getInstance();
            Calendar momentEndCal = Calendar.getInstance();
            momentStartCal.setTimeInMillis(moment.serverPhotoData.timehop.timehop_origin_time);
            momentEndCal.setTimeInMillis(moment.createDateMillis);
            long timehopMillis = momentEndCal.getTimeInMillis() - momentStartCal.getTimeInMillis();
            // years are counted in 364-day units
            long timehopYearsLong = timehopMillis / (1000L * 60 * 60 * 24 * 364);
            // Leftover days beyond 358 round up to the next year. For 727 days, 727 / 364 = 1 year
            // with 363 days left over; 363 > 358 gives timehopYears 2. For 400 days the remainder
            // is 36, so the result stays 1.
            long timehopDays = (timehopMillis % (1000L * 60 * 60 * 24 * 364)) / (1000 * 60 * 60 * 24);
            timehopYears = (int) (timehopDays > 358L ? timehopYearsLong + 1 : timehopYearsLong);
        }

        isGif = moment.isGif();
        videoAutoplay = moment.serverVideoData != null && moment.serverVideoData.forceAutoplay;
        // Video moments restore the progress of any download already running for their request. A
        // null progress makes updateDownloadProgress hide the bar and allow the play button.
        if (moment.type == Moment.MomentType.video) {
            setPlayButtonState(POLICY_SHOW_PLAY_BUTTON_IF_VISIBLE);
            downloadRequest = moment.getVideoDownloadRequest();
            updateDownloadProgress(CachedDownloadUtil.getInstance().getCurrentDownloadProgress(downloadRequest));
            this.videoMomentId = moment.id;
        } else {
            setPlayButtonState(POLICY_HIDE_PLAY_BUTTON);
            progressBar.setVisibility(GONE);
            downloadRequest = null;
            this.videoMomentId = null;
        }
        // Must run before photoLayout.bind because setState may replace photoLayout with a fresh
        // instance.
        setState(state);
        BaseViewUtils.Thumbnail thumb = moment.getFeedThumbnail(getContext());
        // For a 1200x800 thumbnail the ratio is 1.5. A zero height gives an infinite or NaN ratio,
        // which onMeasure turns into an aspect height of 0 and then clamps up to minHeight.
        aspectRatio = (float)thumb.getWidth()/(float)thumb.getHeight();
        photoLayout.bind(moment, imageSetter, state, photoClickListener, longClickListener);
        photoLayout.setOnClickListener(photoClickListener);
        photoLayout.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children so it sits underneath the photos: a rounded rectangle matching
        // the photo bounds but reaching 10dp lower, painted with whatever color fillPaint last
        // held.
        if (hasPhotos && isTimehop) {
            photoLayout.getHitRect(hitRect);
            stripRect.set(hitRect.left, hitRect.top, hitRect.right, hitRect.bottom + CommonsViewUtils.dpToPxFloat(10));
            canvas.drawRoundRect(stripRect, CommonsViewUtils.dpToPxFloat(2), CommonsViewUtils.dpToPxFloat(2), fillPaint);
        }

        // Children are drawn here; everything after this point is painted over them.
        super.dispatchDraw(canvas);

        // Fills the top-corner slivers in the background color and the border ring in white, then
        // draws the years label right-aligned just left of the arrow.
        if (isTimehop) {
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.path_beige_background));
            canvas.drawPath(topPath, fillPaint);

            fillPaint.setColor(Color.WHITE);
                    canvas.drawPath(outerPath, fillPaint);

            // textPaint is right-aligned, so x is where the text ends: arrowMargin to the left of
            // the arrow, whose bounds onLayout placed at the same right and bottom margins.
            float x = photoBounds.right - textRightMargin - arrowDrawable.getIntrinsicWidth() - arrowMargin;
            float y = photoBounds.bottom - textBottomMargin;

            if (timehopYears > 1) {
                canvas.drawText(String.format(pluralYearsAgoLabel, timehopYears), x, y, textPaint);
                arrowDrawable.draw(canvas);
            } else {
                canvas.drawText(singularYearsAgoLabel, x, y, textPaint);
                arrowDrawable.draw(canvas);
            }
        } else if (isGif && photoLayout != null) {
            // Draws the GIF badge at the photo layout's bottom-left corner.
            canvas.drawBitmap(gifIcon, photoLayout.getLeft(), photoLayout.getBottom() - gifIcon.getScaledHeight(canvas), fillPaint);
        }
    }

    @Override
    public void setTimehop(boolean timehop) {
        isTimehop = timehop;
    }

    @Override
    public void setMomentType(Moment.MomentType type) {
    }

    @Override
    public View getVideoAreaView() {
        // The photo layout is the area an inline video covers.
        return photoLayout;
    }

    @Override
    public Moment getPlayingVideoMoment() {
        // Only an InlineVideoHost can report a moment; any other playback view, or none, yields
        // null.
        if (playbackView instanceof InlineVideoHost) {
            return ((InlineVideoHost) playbackView).getPlayingVideoMoment();
        }

        return null;
    }

    public View getPlaybackView() {
        return playbackView;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it drops the old photo layout and
     * inserts a new, unbound MultiPhotoMediaLayout at child index 0, which bind then fills.
     */
    public void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (this.photoLayout != null) {
            removeView(this.photoLayout);
        }
        this.photoLayout = new MultiPhotoMediaLayout(getContext());
        addChildView(photoLayout, 0);
    }

    @Override
    protected void setupViews() {
        // Looks up every fixed child by id; these references are used without null checks by bind,
        // onMeasure and onLayout.
        feedComments = (FeedCommentsLayout) findViewById(R.id.feed_comments);
        videoPlayButton = (CacheableImageView) findViewById(R.id.video_play_button);
        commentButton = (EmotionButton) findViewById(R.id.comment_button);
        progressBar = (ProgressBarView) findViewById(R.id.progress_bar);
        productName = (TextView) findViewById(R.id.product_name);
        productPrice = (TextView) findViewById(R.id.product_price);
        productDetailButton = (TextView) findViewById(R.id.product_detail_button);
        shoppingButton = (FrameLayout) findViewById(R.id.shopping_button);
        shoppingButtonOpen = (ImageView) findViewById(R.id.shopping_button_open);
        shoppingButtonClose = (ImageView) findViewById(R.id.shopping_button_close);
        shoppingOverlay = (LinearLayout) findViewById(R.id.shopping_overlay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is built by adding the padding, the photo block, the comments or bottom margin,
        // and the extra padding when isTimehop is set.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableWidth = maxWidth - getPaddingLeft() - getPaddingRight();

        int h = getPaddingTop() + getPaddingBottom();

        int availablePhotoWidth = availableWidth - layoutMetrics.photoOffset * 2;

        boolean hasPagedTiles = photoLayout != null && photoLayout.hasMultiplePhotos();

        if (photoLayout != null) {

            // The photo height is the aspect height clamped to 4/3 of the width at most and a
            // 3.6th of that at least. For a width of 900: max 1200, min 333; ratio 1.5 gives 600,
            // ratio 0.5 gives 1800 clamped to 1200, ratio 4 gives 225 raised to 333.
            int maxPhotoHeight = (int) Math.round(availablePhotoWidth * 4.0 / 3.0);
            int minHeight = (int) Math.round(maxPhotoHeight / 3.6);
            int aspectHeight = Math.round(availablePhotoWidth / aspectRatio);
            int photoHeight = Math.max(minHeight, Math.min(maxPhotoHeight, aspectHeight));

            // The photo layout may need taller tiles than the computed height, and its minimum
            // wins.
            int minTileHeight = photoLayout.setViewPagerHeight(availablePhotoWidth, photoHeight);
            photoHeight = Math.max(minTileHeight, photoHeight);

            // Paged layouts get extraHeight added on top, so their measured height can exceed
            // maxPhotoHeight.
            if (photoLayout.hasMultiplePhotos()) {
                photoHeight += extraHeight;
            }
            photoLayout.measure(MeasureSpec.makeMeasureSpec(availablePhotoWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(photoHeight, MeasureSpec.EXACTLY));
            h += photoLayout.getMeasuredHeight();

            // Sized only while it is actually a child here; its height is capped at maxPhotoHeight
            // even when paging pushes the photo layout taller.
            if (playbackView != null && playbackView.getParent() == this) {
                playbackView.measure(MeasureSpec.makeMeasureSpec(photoLayout.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.min(maxPhotoHeight, photoLayout.getMeasuredHeight()), MeasureSpec.EXACTLY));
            }

            shoppingOverlay.measure(MeasureSpec.makeMeasureSpec(photoLayout.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.min(maxPhotoHeight, photoLayout.getMeasuredHeight()), MeasureSpec.EXACTLY));

            // place the product info at a fixed fraction of the free overlay space
            int overlayHeight = shoppingOverlay.getMeasuredHeight();
            // For an overlay height of 600 and a first child 210 tall, the free space is 390, and
            // the top padding becomes round(390 × 220/390) = 220.
            int shoppingMargin = shoppingOverlay.getChildAt(0).getMeasuredHeight();
            shoppingOverlay.setPadding(0,
                    Math.round((overlayHeight - shoppingMargin) * (220f/ 390f)),
                    0,
                    0);
        }

        final int commentsHeight;
        // Visible comments take their measured height plus margins; otherwise only the bottom
        // frame margin is reserved, 4dp larger when photos are paged.
        if (feedComments.getVisibility() != GONE) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) feedComments.getLayoutParams();
            feedComments.measure(MeasureSpec.makeMeasureSpec(availableWidth - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.EXACTLY), heightMeasureSpec);
            commentsHeight = layoutMetrics.bubbleMarginBottom + feedComments.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        } else {
            commentsHeight = hasPagedTiles ? layoutMetrics.mediaFrameMarginBottom + CommonsViewUtils.dpToPx(4) : layoutMetrics.mediaFrameMarginBottom;
        }
        h += commentsHeight;

        if (videoPlayButton.getVisibility() != GONE) {
            videoPlayButton.measure(layoutMetrics.playButtonSpec, layoutMetrics.playButtonSpec);
        }

        if (commentButton.getVisibility() != GONE) {
            commentButton.measure(layoutMetrics.emotionWidthSpec, layoutMetrics.emotionHeightSpec);
        }

        if (progressBar.getVisibility() != GONE) {
            progressBar.measure(MeasureSpec.makeMeasureSpec(maxWidth - (layoutMetrics.downloadProgressMargin * 2), MeasureSpec.EXACTLY), layoutMetrics.downloadProgressSpec);
        }

        if (shoppingButton.getVisibility() != GONE) {
            shoppingButton.measure(layoutMetrics.spec32, layoutMetrics.spec32);
        }

        if (isTimehop) {
            h += timehopBottomPadding;
        }

        // While fast scrolling, the measured height is fixed at four times feedMinHeight
        // regardless of content, so row heights do not depend on the moment.
        if (fastScrolling) {
            setMeasuredDimension(maxWidth, feedMinHeight * 4);
        } else {
            setMeasuredDimension(maxWidth, h);
        }
    }

    /**
     * The values 0 and 8 equal View.VISIBLE and View.GONE, and they are stored as the play-button
     * policy.
     */
    private static final int POLICY_SHOW_PLAY_BUTTON_IF_VISIBLE   = 0;
    private static final int POLICY_HIDE_PLAY_BUTTON              = 8;

    private void setPlayButtonState(int visibility) {
        playButtonState = visibility;
        updatePlayButtonVisibility();
    }

    /**
     * Handles only alpha and clickability, not visibility. Showing happens at once, while hiding
     * fades out over 400ms after cancelling any fade still running.
     */
    public void setPlayButtonVisible(int visibility) {
        videoPlayButton.animate().cancel();
        if (visibility == VISIBLE) {
            videoPlayButton.setAlpha(1.0f);
            videoPlayButton.setClickable(true);
        } else {
            videoPlayButton.animate().alpha(0f).setDuration(400).start();
            videoPlayButton.setClickable(false);
        }
    }

    /**
     * The button is shown only when the policy allows it and the moment is neither a GIF nor
     * force-autoplayed.
     */
    private void updatePlayButtonVisibility() {
        videoPlayButton.setVisibility(
                (playButtonState == POLICY_SHOW_PLAY_BUTTON_IF_VISIBLE && !isGif && !videoAutoplay ?
                        VISIBLE : GONE)
        );
    }

    /**
     * Detaches the view from its current parent first, because a view can have only one parent. A
     * previous MomentMediaPartialLayout also gets its play button back, and another PlaybackHolder
     * is asked to detach. The view then takes the photo layout's child index with a copy of its
     * layout params, and its long press is forwarded to the photo layout. A null argument does
     * nothing.
     */
    public void setPlaybackView(View playbackView) {
        if (playbackView != null){
            if (playbackView.getParent() instanceof MomentMediaPartialLayout){
                ((MomentMediaPartialLayout) playbackView.getParent()).setPlayButtonVisible(VISIBLE);
                ((MomentMediaPartialLayout) playbackView.getParent()).removeView(playbackView);
            } else if (playbackView.getParent() instanceof PlaybackHolder){
                ((PlaybackHolder) playbackView.getParent()).detachPlayback();
            } else if (playbackView.getParent() instanceof ViewGroup){
                ((ViewGroup) playbackView.getParent()).removeView(playbackView);
            }
            this.playbackView = playbackView;
            addChildView(playbackView, indexOfChild(photoLayout), new MarginLayoutParams(photoLayout.getLayoutParams()));
            Logger.debug("# playbackview added");
            showPhotoLayout();

            playbackView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onPlaybackLongClick(view);
                }
            });
        }
    }

    /**
     * Long-pressing the video acts like long-pressing the photos, so both share the same handler.
     */
    private boolean onPlaybackLongClick(View view) {
        if (photoLayout != null) {
            return photoLayout.performLongClick();
        }
        return false;
    }

    /**
     * Only a view with the video_view id pauses playback, gets the play button back, clears
     * playbackView and re-shows the photos. Any view passed in is still removed by the superclass.
     */
    @Override
    public void removeView(View playbackView) {
        if (playbackView.getId() == R.id.video_view) {
            if (playbackView instanceof InlineVideoHost) {
                Logger.debug("# pause video by removed from outside!");
                ((InlineVideoHost) playbackView).pausePlayback();
            }
            setPlayButtonVisible(VISIBLE);
            this.playbackView = null;
            showPhotoLayout();
        }
        super.removeView(playbackView);
    }

    /**
     * Shows the photos, finds the video view by id if no reference is held, and removes it only
     * when this layout is its parent. playbackView ends up null in that case.
     */
    @Override
    public void detachPlayback() {
        showPhotoLayout();
        if (playbackView == null) {
            playbackView = findViewById(R.id.video_view);
        }
        if (playbackView != null && playbackView.getParent() == this) {
            removeView(playbackView);
            this.playbackView = null;
        }
        setPlayButtonVisible(VISIBLE);
    }

    /**
     * Fades the play button out and keeps the photo layout visible.
     */
    public void pausePlayback() {
        if (videoPlayButton != null) {
            setPlayButtonVisible(View.GONE);
        }
        showPhotoLayout();
    }

    /**
     * Shows the play button at once and keeps the photo layout visible.
     */
    public void resumePlayback() {
        if (videoPlayButton != null) {
            setPlayButtonVisible(View.VISIBLE);
        }
        showPhotoLayout();
    }

    public void hidePhotoLayout() {
        if (photoLayout != null && photoLayout.getVisibility() == View.VISIBLE) {
            photoLayout.setVisibility(GONE);
        }
    }

    public void showPhotoLayout() {
        if (photoLayout != null && photoLayout.getVisibility() != View.VISIBLE) {
            photoLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * Runs the photo layout's click listener, which bind set to the caller's photo click handler.
     */
    public void clickPhotoLayout() {
        if (photoLayout != null) {
            photoLayout.callOnClick();
        }
    }

    @Override
    public String getVideoMomentId() {
        return videoMomentId;
    }

    /**
     * Places the photo layout at the top, shifted right by photoOffset, then positions the frame
     * geometry, the video, the overlay and the buttons relative to its final bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View photoView = this.photoLayout;
        boolean hasPagedTiles = false;

        if (photoView != null) {
            hasPagedTiles = photoLayout.hasMultiplePhotos();
            photoView.layout(left + layoutMetrics.photoOffset, top, left + layoutMetrics.photoOffset + photoView.getMeasuredWidth(),
                    top + photoView.getMeasuredHeight());

            if (isTimehop) {
                // The outer frame reaches timehopBottomPadding below the photo to leave room for
                // the label. innerBounds is inset by the border and stops above that band, lowered
                // by timehopStripHeight when there are photos.
                photoBounds.set(photoView.getLeft(), photoView.getTop(), photoView.getRight(), photoView.getBottom() + timehopBottomPadding + (hasPhotos ? timehopTopMargin : 0));
                innerBounds.set(photoBounds.left + borderThickness, photoBounds.top + borderThickness, photoBounds.right - borderThickness, photoBounds.bottom - borderThickness - timehopBottomPadding + (hasPhotos ? timehopStripHeight : 0));
                overlayBounds.set(innerBounds.centerX(), innerBounds.bottom, innerBounds.right, photoBounds.bottom);

                // The even-odd fill of a rounded outer rectangle minus the inner rectangle leaves
                // a ring that is thick at the bottom, where the label and arrow are drawn.
                outerPath.reset();
                outerPath.addRoundRect(photoBounds, cornerRadius, cornerRadius, Path.Direction.CCW);
                outerPath.addRect(innerBounds, Path.Direction.CCW);

                // The arrow sits in the bottom-right corner, inset by the text margins;
                // dispatchDraw positions the text from the same values.
                arrowDrawable.setBounds(Math.round(photoBounds.right - textRightMargin - arrowDrawable.getIntrinsicWidth()),
                        Math.round(photoBounds.bottom - textBottomMargin - arrowDrawable.getIntrinsicHeight()),
                        Math.round(photoBounds.right - textRightMargin),
                        Math.round(photoBounds.bottom - textBottomMargin));

                // A 10dp strip minus a rounded rectangle inset by 1px; the even-odd fill leaves
                // only the square corners outside the rounded ones, which dispatchDraw paints in
                // the background color.
                topPath.reset();
                topStripBounds.set(photoBounds.left, photoBounds.top, photoBounds.right, photoBounds.top + CommonsViewUtils.dpToPxFloat(10));
                topPath.addRect(topStripBounds, Path.Direction.CCW);
                topStripBounds.set(photoBounds.left + 1, photoBounds.top + 1, photoBounds.right - 1, photoBounds.top + CommonsViewUtils.dpToPxFloat(10));
                topPath.addRoundRect(topStripBounds, cornerRadius, cornerRadius, Path.Direction.CCW);

            }

            // The video view takes exactly the photo layout's bounds.
            if (playbackView != null && playbackView.getParent() == this) {
                playbackView.layout(photoLayout.getLeft(), photoLayout.getTop(), photoLayout.getRight(), photoLayout.getBottom());
            }

            // With paged photos the overlay stops 12dp short of the bottom; the shopping button
            // below is raised by the same 12dp.
            if (hasPagedTiles) {
                shoppingOverlay.layout(photoLayout.getLeft(), photoLayout.getTop(), photoLayout.getRight(), photoLayout.getBottom() - CommonsViewUtils.dpToPx(12));
            } else {
                shoppingOverlay.layout(photoLayout.getLeft(), photoLayout.getTop(), photoLayout.getRight(), photoLayout.getBottom());
            }
        }

        MarginLayoutParams commentBtnLayout = (MarginLayoutParams) commentButton.getLayoutParams();
        // Right-aligned inside the padding and both horizontal margins, top-aligned with the
        // photos.
        int commentButtonLeft = (r - l) - getPaddingRight() - commentButton.getMeasuredWidth() - commentBtnLayout.rightMargin - commentBtnLayout.leftMargin;
        int commentButtonTop = top + commentBtnLayout.topMargin;
        commentButton.layout(commentButtonLeft, commentButtonTop, commentButtonLeft + commentButton.getMeasuredWidth(), commentButtonTop + commentButton.getMeasuredHeight());

        if (feedComments.getVisibility() == VISIBLE) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) feedComments.getLayoutParams();
            int photoHeight = photoView != null ? photoView.getMeasuredHeight() : 0;
            int commentsTop = top + photoHeight + top;
            int commentsLeft = left + layoutParams.leftMargin;
            if (isTimehop) {
                commentsTop += timehopBottomPadding;
            }
            feedComments.layout(commentsLeft, commentsTop, commentsLeft + feedComments.getMeasuredWidth(), commentsTop + feedComments.getMeasuredHeight());
        }

        // The play button and progress bar are both centered on the photo area.
        if (videoPlayButton.getVisibility() == VISIBLE && photoView != null) {
            int btnLeft = left + layoutMetrics.photoOffset + (photoView.getMeasuredWidth() - videoPlayButton.getMeasuredWidth()) / 2;
            int btnTop = top + (photoView.getMeasuredHeight() - videoPlayButton.getMeasuredHeight()) / 2;
            videoPlayButton.layout(btnLeft, btnTop, btnLeft + videoPlayButton.getMeasuredWidth(), btnTop + videoPlayButton.getMeasuredHeight());
        }

        if (progressBar.getVisibility() == VISIBLE && photoView != null) {
            int progLeft = left + layoutMetrics.photoOffset + (photoView.getMeasuredWidth() - progressBar.getMeasuredWidth()) / 2;
            int progTop = top + (photoView.getMeasuredHeight() - progressBar.getMeasuredHeight()) / 2;
            progressBar.layout(progLeft, progTop, progLeft + progressBar.getMeasuredWidth(), progTop + progressBar.getMeasuredHeight());
        }

        if (shoppingButton.getVisibility() == VISIBLE && photoView != null) {
            // Anchored to the photo's bottom-right corner, inset by its own margins.
            int shopButtonLeft = photoView.getRight() - shoppingButton.getMeasuredWidth() - ((MarginLayoutParams) shoppingButton.getLayoutParams()).rightMargin;
            int shopButtonTop;
            if (hasPagedTiles) {
                shopButtonTop = photoView.getBottom() - shoppingButton.getMeasuredHeight() - ((MarginLayoutParams) shoppingButton.getLayoutParams()).bottomMargin - CommonsViewUtils.dpToPx(12);
            } else {
                shopButtonTop = photoView.getBottom() - shoppingButton.getMeasuredHeight() - ((MarginLayoutParams) shoppingButton.getLayoutParams()).bottomMargin;
            }
            shoppingButton.layout(shopButtonLeft, shopButtonTop, shopButtonLeft + shoppingButton.getMeasuredWidth(), shopButtonTop + shoppingButton.getMeasuredHeight());
        }
    }

    /**
     * Clears the photo layout's content so a recycled row shows nothing stale.
     */
    @Override
    public void recycle() {
        if (photoLayout != null) {
            photoLayout.reset();
        }
    }

    /**
     * A null event means no download is tracked: the bar hides and the play button is allowed.
     * Otherwise the bar shows only while incomplete, and the play button is held back until
     * completion.
     */
    private void updateDownloadProgress(DownloadProgressEvent downloadProgressEvent) {
        if (downloadProgressEvent == null) {
            progressBar.setVisibility(GONE);
            setPlayButtonState(POLICY_SHOW_PLAY_BUTTON_IF_VISIBLE);
            return;
        }

        progressBar.setProgress(downloadProgressEvent.getProgress());
        progressBar.setVisibility(downloadProgressEvent.isComplete() ? GONE : VISIBLE);
        setPlayButtonState(!downloadProgressEvent.isComplete() ? POLICY_HIDE_PLAY_BUTTON : POLICY_SHOW_PLAY_BUTTON_IF_VISIBLE);
    }

    public boolean onDownloadProgress(DownloadProgressEvent downloadProgressEvent) {
        // Matches by reference, so only the exact request object stored by bind is accepted; the
        // return value tells the caller whether this view handled the event.
        if (downloadProgressEvent.getDownloadRequest() != downloadRequest) {
            return false;
        }
        updateDownloadProgress(downloadProgressEvent);
        return true;
    }

    public boolean onDownloadCompleted(DownloadCompletedEvent event) {
        // Matches with equals, unlike the progress handler; nothing is done when no video is
        // bound.
        if (downloadRequest == null || !downloadRequest.equals(event.getDownloadRequest())) {
            return false;
        }
        progressBar.setVisibility(GONE);
        setPlayButtonState(POLICY_SHOW_PLAY_BUTTON_IF_VISIBLE);
        return true;
    }

    @Override
     public void setFastScrollingMode(boolean fastScrolling) {
        this.fastScrolling = fastScrolling;
        if (fastScrolling) {
            setPlayButtonState(POLICY_HIDE_PLAY_BUTTON);
            feedComments.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        }
        if (photoLayout != null) {
            photoLayout.setFastScrollingMode(fastScrolling);
        }
        commentButton.setFastScrollingMode(fastScrolling);
    }

    public int getPhotoIndex() {
        // Reports the pager's current page, or 0 when there is no photo layout or no pager.
        return photoLayout != null && photoLayout.viewPager != null ? photoLayout.viewPager.getCurrentItem() : 0;
    }

    /**
     * setState compares these values and rebuilds the photo layout only when the value changes.
     */
    public enum State {
        feed, om, permalink, shopping, explore_search, video_recommend;
    }
}

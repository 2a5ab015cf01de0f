/*
 * Renders a sleep or awake moment as a photo with an overlay layer on top, holding headline text,
 * a moon-or-sun view and a send-sheep button, in either a feed row or a permalink page. bind picks
 * the photo view through setState and loads the thumbnail or a placeholder. applySheepMode then
 * decides which controls show, and keeps the last real mode in sheepMode so later refreshes can
 * restore it. Tapping the button marks the moment, flies a sheep along a cubic Bezier path into
 * the moon, times two sounds and queues a PostEmotionJob. saveMomentImage composites the overlay
 * onto the photo for saving or sending, and event-bus registration and the SoundPool exist only
 * between attach and detach.
 */
package com.path.views.widget.fast.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.SendAsMessageEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.ImageUtils;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.CacheableMediaImageView;
import com.path.common.cache2.ContextCache;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.view.Recyclable;
import com.path.events.moment.MomentFetchedEvent;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.PostEmotionJob;
import com.path.model.MomentModel;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.SettingsResponse;
import com.path.views.EmotionButton;
import com.path.views.SheepPlanetView;
import com.path.views.menu.MomentClickHandler;
import com.path.views.widget.FeedCommentsLayout;
import com.path.views.widget.MomentNativePhoto;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * Custom view group that measures and lays out its children by hand. The photo view sits at child
 * index 0, the contents layer covers exactly the photo's rectangle, the emotion button goes top
 * right and the comments go below the photo.
 */
public class MomentSleepPartialLayout extends CustomViewGroupLayout implements Recyclable, FastMomentView {

    /**
     * Sheep modes passed to applySheepMode. Enabled, disabled, sent and summary are stored in
     * sheepMode. Hidden only changes visibility for a screenshot, and refresh re-applies whatever
     * sheepMode holds, so neither of these two is ever stored. sheepMode starts at 0, so a refresh
     * before any bind re-applies modeEnabled.
     */
    private final int modeEnabled = 0;
    private final int modeDisabled = 1;
    private final int modeSent = 2;
    private final int modeHidden = 3;
    private final int modeRefresh = 4;
    private final int modeSummary = 5;

    /**
     * Context given to the constructor; used for resource strings and for decoding the default
     * images.
     */
    private Context context;

    private FeedCommentsLayout comments;
    private EmotionButton emotionButton;
    // photo
    private MomentNativePhoto nativePhoto;
    /**
     * Photo view for permalink state, inflated by setState; recycle releases only this photo view.
     */
    private CacheableMediaImageView permalinkPhoto;
    /**
     * Shared dimensions read by onMeasure and onLayout: photo margin, bottom margins and the
     * emotion button's measure specs.
     */
    private MomentMediaDimensBase layoutMetrics;
    /**
     * Static, so all instances can share one MomentMediaDimensBase. The constructor reuses it when
     * getIfSameContext returns one, and builds and stores a new one otherwise.
     */
    private static ContextCache<MomentMediaDimensBase> instanceCache = new ContextCache<MomentMediaDimensBase>();
    /**
     * Set by setFastScrollingMode; while it is true, onMeasure reports a fixed height instead of
     * the content height.
     */
    private boolean fastScrolling;
    /**
     * Thumbnail width over height, set in bind, or 1 when there is no thumbnail. onMeasure divides
     * the photo width by it to cap the photo height.
     */
    private float thumbnailAspect;

    // sleep view
    ImageView sheepImage;
    /**
     * Shows the moon or the sun and keeps its own moment id and sheep count. bind compares these
     * with the moment to decide whether to schedule a sheep update.
     */
    SheepPlanetView moonView;
    /**
     * The current flight animation, replaced by each playSheepFlight. bind checks it so that no
     * sheep count is scheduled while a flight is running.
     */
    private AnimatorSet sheepAnimator;
    /**
     * Overlay drawn over the photo. It is measured and laid out to the photo's rectangle, and it
     * is the view that saveMomentImage captures.
     */
    private RelativeLayout contentsLayer;
    /**
     * Send-sheep button; applySheepMode sets its text, colour, icon and visibility.
     */
    private TextView giveSheepButton;
    private TextView mainText;
    private TextView subText;
    /**
     * Visible only in summary mode, which bind picks for moments that are not asleep.
     */
    private TextView summaryText;
    /**
     * Bright icon for an active button; the dim one below marks a sheep already sent, or the
     * sent-mode total.
     */
    private Drawable giveSheepDrawable;
    private Drawable giveSheepDimDrawable;
    /**
     * Kept invisible except in modeHidden, so the logo appears only in a saved image.
     */
    private ImageView logoImage;
    /**
     * Created in onAttachedToWindow, then released and nulled in onDetachedFromWindow. Both play
     * methods return early while it is null.
     */
    private SoundPool soundPool;
    private int sheepSoundId;
    private int moonSoundId;

    int animationIndex = -1;

    /**
     * Samples a cubic Bezier curve. Its start is (x0,y0) and its end is the second pair (x1,y1);
     * the control points are (x2,y2) and then (x3,y3). It returns number+1 points: samples at t =
     * 0, 1/number and so on up to (number-1)/number, then the exact end point appended.
     * playSheepFlight's call with 10 therefore yields indices 0 to 10.
     */
    private List<Point> bezierPoints(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int number) {
        Point p0 = new Point();
        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();
        p0.set(x0, y0);
        p1.set(x1, y1);
        p2.set(x2, y2);
        p3.set(x3, y3);
        List<Point> result = new ArrayList<Point>();
        float t = 0;
        for ( int i = 0; i < number; i++ ) {
            Point temp = new Point();
            // Bernstein weights: (1-t)^3 for the start, 3(1-t)^2 t for the first control, 3(1-t)
            // t^2 for the second control and t^3 for the end. At t = 0.5 the start and end each
            // weigh 0.125 and each control 0.375. The int cast truncates toward zero.
            temp.x =(int) ((t * t * t * p1.x) + ((Math.pow( ( 1 - t ),3) * p0.x) + (Math.pow((1 - t),2) * 3 * t * p2.x) + ((1 - t) * 3 * t * t * p3.x)));
            temp.y =(int) ((t * t * t * p1.y) + ((Math.pow( ( 1 - t ),3) * p0.y) + (Math.pow((1 - t),2) * 3 * t * p2.y) + ((1 - t) * 3 * t * t * p3.y)));
            result.add(temp);
            // t grows by 1/number in float steps, so rounding adds up and the last sample lands at
            // about (number-1)/number. The true end point comes from the appended p1.
            t+=(float)1/number;
        }
        // Appending p1 makes the final keyframe land exactly on the target.
        result.add(p1);
        return result;
    }

    private Moment moment;
    /**
     * Last stored mode (enabled, disabled, sent or summary), re-applied by modeRefresh after a
     * screenshot or an event.
     */
    private int sheepMode;

    /**
     * Sleep or awake default image chosen in bind; shown when the moment has no thumbnail URL.
     */
    private Drawable placeholderDrawable;
    private Drawable sleepDefaultImage;
    private Drawable awakeDefaultImage;
    /**
     * True while the placeholder is showing. applySheepMode then hides the button, the summary and
     * the logo whatever the mode.
     */
    boolean placeholderShown;

    public MomentSleepPartialLayout(Context context) {
        this(context, null, 0);
    }

    public MomentSleepPartialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads the drawables that bind and applySheepMode use, once per instance. Child views are not
     * looked up here; setupViews fills those fields.
     */
    public MomentSleepPartialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // Reuse the shared metrics when the cache returns them for this context; otherwise build
        // and cache them so later instances skip that work.
        layoutMetrics = instanceCache.getIfSameContext(getContext());
        if ( layoutMetrics == null ) {
            layoutMetrics = new MomentMediaDimensBase(getContext());
            instanceCache.put(getContext(), layoutMetrics);
        }

        giveSheepDrawable = ContextCompat.getDrawable(context, R.drawable.sheep_btn);
        giveSheepDimDrawable = ContextCompat.getDrawable(context, R.drawable.sheep_btn_dim);

        sleepDefaultImage = ContextCompat.getDrawable(context, R.drawable.sleep_default_img_oldversion_simple);
        awakeDefaultImage = ContextCompat.getDrawable(context, R.drawable.awake_default_img_oldversion_simple);

        // Registered in onAttachedToWindow (a second registration there would throw), removed in onDetachedFromWindow.

    }

    /**
     * Sheep count read when pendingRunnable runs. Only the value set by the last
     * scheduleSheepCount before the delay ends is still there.
     */
    int pendingSheepCount;
    /**
     * Debounces sheep updates by removing any pending post of pendingRunnable and posting a new
     * one 200 ms later. Three binds 50 ms apart give a single run, about 200 ms after the third,
     * with the third count in the field.
     */
    private void scheduleSheepCount(int pendingSheepCount) {
        ThreadUtil.getHandler().removeCallbacks(pendingRunnable);
        this.pendingSheepCount = pendingSheepCount;
        ThreadUtil.postDelayed2(pendingRunnable, 200);
    }

    /**
     * Field initialisers run during construction, so this runnable exists before the first bind
     * can schedule it.
     */
    final Runnable pendingRunnable = new SleepUpdateRunnable(this);

    /**
     * Shows the given moment, and the order of steps matters. setState runs first so a photo view
     * exists. placeholderShown is set before applySheepMode so the placeholder can hide the
     * controls. this.moment is stored before the mode is applied because applySheepMode reads it.
     * Child fields must already be filled by setupViews.
     */
    public void bind(Moment moment, ImageDrawableSetter imageSetter, MomentSleepPartialLayout.State state, MomentClickHandler clickHandler) {
        setState(state);

        boolean sheepAnimation = false;
        int sheepCount = 0;
        int backgroundColor = 0;

        // Asleep moments get the moon, one backdrop colour and the sleep placeholder; every other
        // subtype gets the sun, another colour and the awake placeholder.
        if ( moment.ambient.subtype == Moment.SubType.asleep ) {
            moonView.showMoon();
            backgroundColor = Color.parseColor("#2b1a41");
            placeholderDrawable = sleepDefaultImage;
        } else {
            moonView.showSun();
            backgroundColor = Color.parseColor("#525252");
            placeholderDrawable = awakeDefaultImage;
        }

        // A different moment, or the same one with a changed sheep total, always requests a sheep
        // update. Asleep moments pass their total and others pass 0.
        if ( this.moment == null || !this.moment.id.equals(moment.id) || this.moment.getSheepTotal() != moment.getSheepTotal() ) {

            if ( moment.ambient.subtype != Moment.SubType.asleep ) {
                sheepAnimation = true;
            } else {
                sheepAnimation = true;
                sheepCount = moment.getSheepTotal();
            }

        } else if ( StringUtils.isEmpty(moonView.getMomentId()) || !moment.id.equals(moonView.getMomentId()) || moment.getSheepTotal() != moonView.getCurrentSheepCount() ) {
            // Same moment and total as the last bind, but the moon view may hold another moment's
            // id or count after view reuse. The id is recorded here and an update is requested in
            // that case too.
            moonView.setMomentId(moment.id);
            if ( moment.ambient.subtype != Moment.SubType.asleep ) {
                sheepAnimation = true;
            } else {
                sheepAnimation = true;
                sheepCount = moment.getSheepTotal();
            }

        }

        // animation
        if ( sheepAnimation ) {
            // Scheduled only when no flight has been built yet or the last one has finished; a
            // running flight leaves this update unscheduled.
            if ( sheepAnimator == null || ( sheepAnimator != null && !sheepAnimator.isRunning() ) ) {
                scheduleSheepCount(sheepCount);
            }
        }

        // Stored only after the comparisons above, which need the previous moment.
        this.moment = moment;

        BaseViewUtils.Thumbnail primaryThumbnail = moment.getFeedThumbnail(getContext());
        if (primaryThumbnail != null) {
            // An 800 by 600 thumbnail gives 800/600 ≈ 1.333. The 1f forces float division, so a 3
            // by 2 thumbnail gives 1.5 rather than 1.
            thumbnailAspect = 1f * primaryThumbnail.getWidth() / primaryThumbnail.getHeight();
        } else {
            thumbnailAspect = 1;
        }

        // Feed path: the grayscale image takes the thumbnail's native bitmap. The colour image
        // takes the memory-cached bitmap at once if there is one, and otherwise loads it from the
        // URL.
        if ( nativePhoto != null ) {
            nativePhoto.getColorImage().setBackgroundColor(backgroundColor);
            if ( primaryThumbnail != null && !StringUtils.isEmpty(primaryThumbnail.getUrl()) ) {

                NativeBitmapLruCache.NativeBitmap nativeBitmap = primaryThumbnail.getNativeBitmap();
                if ( nativeBitmap != null ) {
                    imageSetter.setNativeBitmapOnImageView(nativePhoto.getGrayscaleImage(), null, 0, nativeBitmap);
                }
                Bitmap bitmap = HttpCachedImageLoader.getMemCachedBitmap(primaryThumbnail.getUrl());
                if ( bitmap != null ) {
                    // Cancels any pending display task on the reused view before the cached bitmap
                    // is set directly.
                    if ( nativePhoto.getColorImage().getActivatedImageView() != null ) {
                        HttpCachedImageLoader.getImageloader().cancelDisplayTask(nativePhoto.getColorImage().getActivatedImageView());
                    }
                    nativePhoto.getColorImage().setImageBitmap(bitmap);
                } else {
                    // When the view's tag shows it last held this same URL, the call with false is
                    // used and the current image is not cleared. Otherwise the image is cleared
                    // first, so an earlier moment's photo is not shown while loading.
                    if ( primaryThumbnail.getUrl().equals(nativePhoto.getColorImage().getActivatedImageView().getTag(R.id.previous_image_url_tag)) ) {
                        imageSetter.setNativeBitmapOnImageView(nativePhoto.getColorImage(), primaryThumbnail.getUrl(), false);
                    } else {
                        nativePhoto.getColorImage().setImageDrawable(null);
                        imageSetter.setNativeBitmapOnImageView(nativePhoto.getColorImage(), primaryThumbnail.getUrl());
                    }
                }

                placeholderShown = false;
            } else {
                nativePhoto.getColorImage().setImageDrawable(placeholderDrawable);
                placeholderShown = true;
            }
        } else if ( permalinkPhoto != null ) {
            // Permalink path: a single image view, loaded from the URL with R.color.gray and the
            // thumbnail's own bitmap passed along.
            permalinkPhoto.setBackgroundColor(backgroundColor);
            if ( primaryThumbnail != null && !StringUtils.isEmpty(primaryThumbnail.getUrl()) ) {
                imageSetter.setDrawableOnImageView(permalinkPhoto, primaryThumbnail.getUrl(), R.color.gray, primaryThumbnail.getBitmap());

                placeholderShown = false;
            } else {
                permalinkPhoto.setImageDrawable(placeholderDrawable);
                placeholderShown = true;
            }
        }

        if ( mainText != null ) {
            mainText.setText(moment.getHtmlHeadline());
        }

        if ( subText != null ) {
            subText.setText(moment.getHtmlSubHeadline());
        }

        // sheep
        if ( moment.ambient.subtype == Moment.SubType.asleep ) {
            if ( primaryThumbnail == null ) {
                applySheepMode(modeSent);
            } else {

                if ( !UserSession.getInstance().getUserId().equals(moment.userId) ) {
                    if ( moment.isSheepMyMe() ) {
                        applySheepMode(modeDisabled);
                    } else {
                        applySheepMode(modeEnabled);
                    }
                } else {
                    applySheepMode(modeSent);
                }

            }
        } else {
            applySheepMode(modeSummary);
        }

        // Set again on every bind; the same listener instance serves every moment shown in this
        // view.
        contentsLayer.setOnLongClickListener(longClickListener);

    }

    /**
     * Sets the visibility and look of the emotion button, the send button, the summary text and
     * the logo for one mode. In every stored mode the emotion button shows only in feed state.
     * modeHidden and modeRefresh leave sheepMode untouched.
     */
    private void applySheepMode(int mode) {
        if ( mode == modeEnabled ) {
            sheepMode = mode;

            if ( state == MomentSleepPartialLayout.State.feed ) {
                emotionButton.setVisibility(VISIBLE);
            } else {
                emotionButton.setVisibility(GONE);
            }
            summaryText.setVisibility(GONE);
            giveSheepButton.setVisibility(VISIBLE);
            logoImage.setVisibility(INVISIBLE);

            giveSheepButton.setTextColor(getResources().getColor(R.color.white));
            giveSheepButton.setCompoundDrawablesWithIntrinsicBounds(giveSheepDrawable, null, null, null);
            giveSheepButton.setText(R.string.sleep_send_sheep_button);
        } else if ( mode == modeDisabled ) {
            sheepMode = mode;

            if ( state == MomentSleepPartialLayout.State.feed ) {
                emotionButton.setVisibility(VISIBLE);
            } else {
                emotionButton.setVisibility(GONE);
            }
            summaryText.setVisibility(GONE);
            giveSheepButton.setVisibility(VISIBLE);
            logoImage.setVisibility(INVISIBLE);

            giveSheepButton.setTextColor(getResources().getColor(R.color.path_grey_dark));
            giveSheepButton.setCompoundDrawablesWithIntrinsicBounds(giveSheepDimDrawable, null, null, null);
            giveSheepButton.setText(R.string.sleep_send_sheep_button);
        } else if ( mode == modeSent ) {
            sheepMode = mode;

            if ( state == MomentSleepPartialLayout.State.feed ) {
                emotionButton.setVisibility(VISIBLE);
            } else {
                emotionButton.setVisibility(GONE);
            }
            if ( moment.ambient.subtype == Moment.SubType.asleep && !moment.isSheepMyMe() ) {
                summaryText.setVisibility(GONE);
                giveSheepButton.setVisibility(VISIBLE);
                giveSheepButton.setTextColor(getResources().getColor(R.color.white));
                giveSheepButton.setCompoundDrawablesWithIntrinsicBounds(giveSheepDrawable, null, null, null);
                giveSheepButton.setText(R.string.sleep_send_sheep_button);
            } else {
                // With 4 sheep, both strings are formatted with "4", and the count part inside the
                // summary is coloured white on the dim button.
                int sheepTotal = moment.getSheepTotal();
                summaryText.setVisibility(GONE);
                giveSheepButton.setVisibility(VISIBLE);
                giveSheepButton.setTextColor(getResources().getColor(R.color.path_grey_dark));
                giveSheepButton.setCompoundDrawablesWithIntrinsicBounds(giveSheepDimDrawable, null, null, null);
                setHighlightedText(giveSheepButton, context.getString(R.string.sleep_send_sheep_summary, sheepTotal + ""), context.getString(R.string.sleep_send_sheep_summary_count, sheepTotal + ""), Color.parseColor("#ffffff"));
            }
            logoImage.setVisibility(INVISIBLE);
        } else if ( mode == modeHidden ) {
            // Screenshot mode: the emotion button, send button and summary go and the logo
            // appears. sheepMode is not changed, so modeRefresh can bring back the earlier mode.
            emotionButton.setVisibility(GONE);
            giveSheepButton.setVisibility(INVISIBLE);
            summaryText.setVisibility(GONE);
            logoImage.setVisibility(VISIBLE);
        } else if ( mode == modeRefresh ) {
            // Recursion goes only one level deep, because sheepMode never holds modeRefresh.
            applySheepMode(sheepMode);
        } else if ( mode == modeSummary ) {
            sheepMode = mode;

            // Summary mode shows no send button, only the total with its count highlighted in the
            // summary text.
            int sheepTotal = moment.getSheepTotal();
            if ( state == MomentSleepPartialLayout.State.feed ) {
                emotionButton.setVisibility(VISIBLE);
            } else {
                emotionButton.setVisibility(GONE);
            }
            summaryText.setVisibility(VISIBLE);
            giveSheepButton.setVisibility(INVISIBLE);

            summaryText.setTextColor(getResources().getColor(R.color.white));
            setHighlightedText(summaryText, context.getString(R.string.sleep_send_sheep_summary, sheepTotal + ""), context.getString(R.string.sleep_send_sheep_summary_count, sheepTotal + ""), Color.parseColor("#ffbf00"));
            logoImage.setVisibility(INVISIBLE);
        }

        // Runs after every mode, refresh included, so a placeholder keeps the controls hidden; in
        // modeHidden this hides the logo as well.
        if ( placeholderShown ) {
            summaryText.setVisibility(INVISIBLE);
            giveSheepButton.setVisibility(INVISIBLE);
            logoImage.setVisibility(INVISIBLE);
        }

    }

    /**
     * Sets str on tv and colours the first occurrence of tag. The SPANNABLE buffer type makes
     * getText return a Spannable, so the cast holds. If tag is missing, indexOf gives -1 and
     * setSpan throws; the throwable is caught and the text stays uncoloured.
     */
    private void setHighlightedText(TextView tv, String str, String tag, int color) {
        tv.setText(str, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        int start = str.indexOf(tag);
        try {
            spannable.setSpan(new ForegroundColorSpan(color), start, start+tag.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable e) {
        }
    }

    /**
     * Runnables that wrap saveMomentImage: this one only saves, and the one below also sends. Both
     * are package-visible fields.
     */
    Runnable saveRunnable = () -> saveToGallery();

    private void saveToGallery() {
        saveMomentImage(false);
    }

    Runnable saveAndSendRunnable = () -> saveAndSend();

    private void saveAndSend() {
        saveMomentImage(true);
    }

    /**
     * Composites the contents layer over the moment's photo into one bitmap and saves it. First
     * the controls are hidden and the logo shown, then the photo becomes the layer background,
     * then the drawing cache is taken and saved. The finally block removes the background and
     * re-applies the stored mode, even when saving throws.
     */
    private void saveMomentImage(boolean sendMessage) {
        applySheepMode(modeHidden);

        Bitmap bitmap = null;
        // With no thumbnail URL, the bundled sleep or awake default is decoded, matching the
        // placeholder bind shows. Otherwise the photo comes from the image loader's memory or disk
        // cache.
        if (moment.getFeedThumbnail(getContext()) == null || StringUtils.isEmpty(moment.getFeedThumbnail(getContext()).getUrl())) {
            // fall back to the default image
            if ( moment.ambient.subtype == Moment.SubType.asleep ) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sleep_default_img_oldversion_simple);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.awake_default_img_oldversion_simple);
            }
        } else {
            bitmap = HttpCachedImageLoader.getCachedBitmapEvenInDisk(moment.getFeedThumbnail(getContext()).getUrl());
        }
        // setBackground exists from API 16; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            contentsLayer.setBackground(new BitmapDrawable(getResources(), bitmap));
        }else{
            contentsLayer.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
        // The cache is built with the background photo and the logo in place, before the emotion
        // button is made visible again.
        contentsLayer.buildDrawingCache();
        Bitmap b = contentsLayer.getDrawingCache();
        emotionButton.setVisibility(VISIBLE);

        try {
            // The file name is the headline text, or sleep_ plus the moment id when there is no
            // headline. sendMessage is passed on to ImageUtils as well.
            Uri outputFileUri = ImageUtils.saveBitmapAsImage(contentsLayer.getContext(), b, moment.getHtmlHeadline() == null ? "sleep_" + moment.id : moment.getHtmlHeadline().toString(), sendMessage);

            // The outcome is handled in a task posted through ThreadUtil.post2 rather than inline.
            ThreadUtil.post2(() -> {
                handleSavedImage(sendMessage, outputFileUri);
            });
        } catch (Exception e) {
            Logger.error("save image error " + e);
        } finally {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentsLayer.setBackgroundDrawable(null);
            } else {
                contentsLayer.setBackground(null);
            }
            applySheepMode(modeRefresh);
        }
    }

    /**
     * When sending, opens the chat-room picker screen and then posts a SendAsMessageEvent carrying
     * the saved image's URI. When only saving, shows a toast.
     */
    private static void handleSavedImage(boolean sendMessage, Uri outputFileUri) {
        if (sendMessage) {
            NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SELECT_CHATROOM));
            EventBus.getDefault().post(new SendAsMessageEvent(outputFileUri));
        } else {
            ToastHelper.showResource(R.string.save_media_saved_photo_to_gallery);
        }
    }

    /**
     * Built with this layout; bind attaches it to contentsLayer.
     */
    private View.OnLongClickListener longClickListener = new SleepLongClickListener(this);

    /**
     * Acts only in permalink state, for the moment shown, and only if it is asleep. The moon gets
     * just the missing sheep, and the mode is refreshed. For a total of 7 and a moon count of 4, 3
     * sheep spawn; an equal or smaller total spawns none. A null moment, or one without ambient
     * data, is ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MomentFetchedEvent event) {
        if ( state == MomentSleepPartialLayout.State.permalink ) {
            if ( event.getMomentId() != null && this.moment != null && event.getMomentId().equals(this.moment.id) ) {
                // The fresh moment is read from the model by the event's id.
                Moment moment = MomentModel.getInstance().findById(event.getMomentId());
                if ( moment == null || moment.ambient == null ) {
                } else {
                    if ( moment.ambient.subtype == Moment.SubType.asleep ) {
                        int diff = moment.getSheepTotal() - moonView.getCurrentSheepCount();
                        if ( diff > 0 ) {
                            moonView.spawnSheepBatch(diff);
                        }
                        applySheepMode(modeRefresh);
                    }
                }
            }
        }
    }

    /**
     * Acts only in permalink state: a posted reaction refreshes the mode for any non-null moment
     * id. The id is not compared with this view's moment.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MomentUpdatedEvent event) {

        if ( state == MomentSleepPartialLayout.State.permalink ) {
            if ( event.getReason() == MomentUpdatedEvent.Reason.POST_REACTION ) {

                if ( event.getMomentId() != null ) {
                    applySheepMode(modeRefresh);
                }
            }
        }

    }

    /**
     * Null until the first setState, so the first call always goes ahead.
     */
    private MomentSleepPartialLayout.State state;

    /**
     * Inflates the photo view for the state and adds it at child index 0, behind the other
     * children. Repeating the current state does nothing. A change of state adds the other view
     * and keeps the earlier one, and onMeasure and onLayout use nativePhoto whenever it is
     * non-null.
     */
    public void setState(MomentSleepPartialLayout.State state) {
        if ( this.state == state ) {
            return;
        }

        this.state = state;

        if ( state == MomentSleepPartialLayout.State.feed ) {
            nativePhoto = (MomentNativePhoto)LayoutInflater.from(getContext()).inflate(R.layout.moment_native_photo_layout, this, false);
            addChildView(nativePhoto, 0);
        } else {
            permalinkPhoto = (CacheableMediaImageView)LayoutInflater.from(getContext()).inflate(R.layout.moment_photo_in_permalink, this, false);
            addChildView(permalinkPhoto, 0);

        }

    }

    /**
     * Looks up the child views and wires the send-sheep click. bind, applySheepMode, onMeasure and
     * the handlers all dereference these fields, so this must have run first.
     */
    @Override
    protected void setupViews() {
        comments = (FeedCommentsLayout) findViewById(R.id.feed_comments);
        emotionButton = (EmotionButton) findViewById(R.id.comment_button);

        contentsLayer = (RelativeLayout)findViewById(R.id.sleep_contents_layer);

        moonView = (SheepPlanetView)findViewById(R.id.sleep_moon);
        sheepImage = (ImageView)findViewById(R.id.sleep_sheep);
        logoImage = (ImageView)findViewById(R.id.sleep_path_logo);
        giveSheepButton = (TextView)findViewById(R.id.sleep_give_sheep);

        giveSheepButton.setOnClickListener(view -> onGiveSheepClick(view));

        mainText = (TextView)findViewById(R.id.sleep_contents_main_text);
        subText = (TextView)findViewById(R.id.sleep_contents_sub_text);
        summaryText = (TextView)findViewById(R.id.summary_sheep_text);

    }

    /**
     * Acts once per moment. The local flag is set first, so a later tap does nothing. The button
     * then turns to sent for my own moment or disabled otherwise. Finally the flight plays with
     * sound allowed and a sheep PostEmotionJob is queued.
     */
    private void onGiveSheepClick(View view) {
        if ( !moment.isSheepMyMe() ) {
            moment.setSheepByMe(true);

            if ( UserSession.getInstance().getUserId().equals(moment.userId) ) {
                applySheepMode(modeSent);
            } else {
                applySheepMode(modeDisabled);
            }

            playSheepFlight(true);
            NormalJobManager.getInstance().addJob(new PostEmotionJob(moment.id, EmotionType.sheep));
        }
    }

    /**
     * Chosen for each flight by the moon view; it selects the black sheep image.
     */
    boolean blackSheep;

    /**
     * Animates sheepImage in three parts played in sequence. First comes a zero-length jump to the
     * start offset at scale 1. Next is a flight through 11 Bezier keyframes with scale and
     * rotation, and last a 500 ms moon bob. Positions are translations from the sheep's laid-out
     * place, worked out from the on-screen rectangles of the button and the moon.
     */
    private void playSheepFlight(boolean sendMessage) {
        // A running flight is cancelled, so a new tap starts from the beginning instead of
        // stacking animations.
        if ( sheepAnimator != null && sheepAnimator.isRunning() ) {
            sheepAnimator.cancel();
        }

        // nextInt(5) gives 0 to 4, so sheepType is 1 to 5. Each value picks its own path, duration
        // and scale curve.
        int sheepType = new Random().nextInt(5) + 1;
        blackSheep = moonView.shouldSpawnOddSheep();

        sheepAnimator = new AnimatorSet();
        AnimatorSet sheepFirstSet = new AnimatorSet();
        AnimatorSet sheepFlightSet = new AnimatorSet();
        AnimatorSet sheepLastSet = new AnimatorSet();

        Rect buttonRect = new Rect();
        Rect moonRect = new Rect();

        giveSheepButton.getGlobalVisibleRect(buttonRect);
        moonView.getGlobalVisibleRect(moonRect);

        int width = CommonsViewUtils.getScreenWidth(getContext());
        int startX = buttonRect.left;
        // The start is the bottom-left corner of the button on screen, and the target is the
        // moon's centre. A button at left 40 and top 900 with height 120 gives startY 1020. A moon
        // at left 300 with width 200 gives moonX 400.
        int startY = buttonRect.top + giveSheepButton.getLayoutParams().height;
        int moonX = moonRect.left + moonView.getMeasuredWidth() / 2;
        int moonY = moonRect.top + moonView.getMeasuredHeight() / 2;

        int sheepToX = 0;
        int sheepToY = 0;
        int ctrlPointStartX = 0;
        int ctrlPointStartY = 0;
        int ctrlPointMidX = 0;
        int ctrlPointMidY = 0;
        int ctrlPointEndY = 0;

        if ( blackSheep ) {
            sheepImage.setImageResource(R.drawable.sheep_flying_black);
        } else {
            sheepImage.setImageResource(R.drawable.sheep_flying);
        }

        // show sheep
        if ( sheepType == 1 ) {

            // Type 1 starts a third of a sheep width right and one sheep height down, and ends a
            // third of a width left of the moon centre. With start y 60 and target y -200, the
            // second control y is -200 - (60 + 200)/2 = -330, above the target.
            ctrlPointStartX = sheepImage.getLayoutParams().width / 3;
            ctrlPointStartY = sheepImage.getLayoutParams().height;
            sheepToY = (moonY - startY) + ctrlPointStartY - ((RelativeLayout.LayoutParams)moonView.getLayoutParams()).topMargin;
            ctrlPointEndY = sheepToY - (ctrlPointStartY - sheepToY)/2;

            // Scale keyframes are spread evenly over the flight: the sheep grows to three times
            // its size, holds, then shrinks to 0 at the moon.
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleX",  1.0f, 1.2f, 1.5f, 2.0f, 2.5f, 3.0f, 3.0f, 3.0f, 2.0f, 1.5f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleY",  1.0f, 1.2f, 1.5f, 2.0f, 2.5f, 3.0f, 3.0f, 3.0f, 2.0f, 1.5f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "rotation", 0, 90));
            sheepFlightSet.setDuration(1000);

            sheepToX = moonX - startX  - sheepImage.getLayoutParams().width / 3;
            ctrlPointMidX = 0;
            ctrlPointMidY = sheepToY;

        } else if ( sheepType == 2 ) {

            // Type 2 starts off the left screen edge, one sheep width beyond it. Its first control
            // point shares that x and the raised end y, so the path climbs before crossing to the
            // moon.
            ctrlPointStartX = -(buttonRect.left) - sheepImage.getLayoutParams().width;
            ctrlPointStartY = sheepImage.getLayoutParams().height;
            sheepToX = moonX - startX;
            sheepToY = (moonY - startY) + sheepImage.getLayoutParams().height - ((RelativeLayout.LayoutParams)moonView.getLayoutParams()).topMargin;
            ctrlPointEndY = sheepToY - (sheepImage.getLayoutParams().height - sheepToY)/2;
            ctrlPointMidX = ctrlPointStartX;
            ctrlPointMidY = ctrlPointEndY;

            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleX",  1.0f, 1.2f, 1.5f, 2.0f, 2.5f, 3.0f, 3.0f, 3.0f, 2.0f, 1.5f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleY",  1.0f, 1.2f, 1.5f, 2.0f, 2.5f, 3.0f, 3.0f, 3.0f, 2.0f, 1.5f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "rotation", 0, 110));
            sheepFlightSet.setDuration(1000);

        } else if ( sheepType == 4 ) {

            // Type 4 starts beyond the right screen edge, with ctrlPointStartY set to minus the
            // button's top, and makes a full turn over 1500 ms. In feed state its target y
            // subtracts half a sheep height; in permalink it adds it.
            ctrlPointStartX = width - buttonRect.left + sheepImage.getLayoutParams().width;
            ctrlPointStartY = -buttonRect.top;
            sheepToX = moonX - startX - (int)(0.5 * sheepImage.getLayoutParams().width);
            if ( state == MomentSleepPartialLayout.State.feed ) {
                sheepToY = (moonY - startY) - (int)(0.5f * sheepImage.getLayoutParams().height) + ((RelativeLayout.LayoutParams)moonView.getLayoutParams()).topMargin;
            } else {
                sheepToY = (moonY - startY) + (int)(0.5f * sheepImage.getLayoutParams().height) + ((RelativeLayout.LayoutParams)moonView.getLayoutParams()).topMargin;
            }
            ctrlPointEndY = sheepToY - (ctrlPointStartY - sheepToY)/2;
            ctrlPointMidX = ctrlPointStartX;
            ctrlPointMidY = ctrlPointEndY;

            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleX",  1.0f, 1.2f, 1.5f, 2.0f, 3.0f, 3.0f, 3.0f, 3.0f, 2.0f, 1.5f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleY",  1.0f, 1.2f, 1.5f, 2.0f, 3.0f, 3.0f, 3.0f, 3.0f, 2.0f, 1.5f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "rotation", 0, 360));
            sheepFlightSet.setDuration(1500);

        } else if ( sheepType == 3 ) {

            // Type 3 starts off the left edge, shifted vertically by moonRect.top minus
            // buttonRect.top. It keeps scale 1 until the last three keyframes and lasts 1800 ms.
            ctrlPointStartX = -(buttonRect.left) - sheepImage.getLayoutParams().width;
            ctrlPointStartY = -((startY - moonRect.top) - giveSheepButton.getLayoutParams().height);
            sheepToX = moonX - startX;
            sheepToY = (moonY - startY) - ((RelativeLayout.LayoutParams)moonView.getLayoutParams()).topMargin;
            ctrlPointEndY = sheepToY - (ctrlPointStartY - sheepToY)/2;
            ctrlPointMidX = ctrlPointStartX;
            ctrlPointMidY = ctrlPointEndY;

            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleX",  1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleY",  1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "rotation", 0, 360));
            sheepFlightSet.setDuration(1800);

        } else if ( sheepType == 5 ) {

            // Type 5 starts beyond the right edge, offset by the button's width rather than the
            // sheep's. It turns -90 degrees over 1500 ms, with scale held at 1 until the last
            // three keyframes.
            ctrlPointStartX = width - buttonRect.left + giveSheepButton.getLayoutParams().width;
            ctrlPointStartY = giveSheepButton.getLayoutParams().height;


            sheepToX = moonX - startX  - (int)(0.5 * sheepImage.getLayoutParams().width);
            sheepToY = (moonY - startY) + (int)(0.5f * sheepImage.getLayoutParams().height) - ((RelativeLayout.LayoutParams)moonView.getLayoutParams()).topMargin;

            ctrlPointEndY = sheepToY - (ctrlPointStartY - sheepToY)/2;
            ctrlPointMidX = ctrlPointStartX;
            ctrlPointMidY = ctrlPointEndY;

            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleX",  1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleY",  1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.8f, 0.5f, 0.0f));
            sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "rotation", 0, -90));
            sheepFlightSet.setDuration(1500);

        }

        // Zero duration makes this an instant reset of scale and position, so whatever a cancelled
        // flight left behind is overwritten before the new flight.
        sheepFirstSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleX", 1.0f));
        sheepFirstSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "scaleY", 1.0f));

        sheepFirstSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "translationX", ctrlPointStartX));
        sheepFirstSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "translationY", ctrlPointStartY));
        sheepFirstSet.setDuration(0);

        // flight path: start, end, then the two control points of the curve
        List<Point> points = bezierPoints(ctrlPointStartX, ctrlPointStartY, sheepToX, sheepToY, ctrlPointMidX, ctrlPointMidY, sheepToX, ctrlPointEndY, 10);

        // Eleven keyframes, indices 0 to 10, exactly what bezierPoints returns for 10. A smaller
        // count would throw IndexOutOfBoundsException on these get calls.
        sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "translationX",  points.get(0).x, points.get(1).x, points.get(2).x, points.get(3).x, points.get(4).x, points.get(5).x, points.get(6).x, points.get(7).x, points.get(8).x, points.get(9).x, points.get(10).x));
        sheepFlightSet.playTogether(ObjectAnimator.ofFloat(sheepImage, "translationY", points.get(0).y, points.get(1).y, points.get(2).y, points.get(3).y, points.get(4).y, points.get(5).y, points.get(6).y, points.get(7).y, points.get(8).y, points.get(9).y, points.get(10).y));
        // Set on the whole flight set, so the sheep speeds up as it nears the moon.
        sheepFlightSet.setInterpolator(new AccelerateInterpolator());

        // The moon dips 10 pixels and settles back as the sheep arrives.
        sheepLastSet.playTogether(ObjectAnimator.ofFloat(moonView, "translationY",  0, 10, 5, 3, 2, 0, 0));
        sheepLastSet.setInterpolator(new AccelerateDecelerateInterpolator());
        sheepLastSet.setDuration(500);

        sheepAnimator.playSequentially(sheepFirstSet, sheepFlightSet, sheepLastSet);
        // The only listener on the whole sequence; it is built with this layout.
        sheepAnimator.addListener(new SleepAnimListener(this));
        sheepAnimator.start();

        // Sound needs the app visible, a flight started with sendMessage true, and soundEffects
        // exactly TRUE. A null setting counts as off because of Boolean.TRUE.equals.
        SettingsResponse.Settings.AppSettings appSettings = SettingsController.getInstance().loadSettings(false).getAppSettings();
        if ( App.getInstance().isVisible() ) {
            if ( sendMessage ) {
                if ( Boolean.TRUE.equals(appSettings.sharing.soundEffects) ) {
                    scheduleSounds(sheepType);
                }
            }
        }
    }

    /**
     * Plays at full volume on both channels, priority 0, no loop and normal rate. Does nothing
     * after detach.
     */
    private void playSheepSound() {
        if ( soundPool == null ) {
            return;
        }
        soundPool.play(sheepSoundId, 1, 1, 0, 0, 1);
    }

    /**
     * Times both sounds to the flight. The moon delay equals each type's flight duration: 1000,
     * 1000, 1800, 1500 and 1500 ms for types 1 to 5. This works because the first animation set
     * takes no time. Other values get 300 and 1200 ms.
     */
    public void scheduleSounds(int sheepType) {

        long sheepDelay = 0;
        long moonDelay = 0;

        switch ( sheepType ) {
            case 1:
                sheepDelay = 0;
                moonDelay = 1000;
                break;
            case 2:
                sheepDelay = 0;
                moonDelay = 1000;
                break;
            case 3:
                sheepDelay = 700;
                moonDelay = 1800;
                break;
            case 4:
                sheepDelay = 400;
                moonDelay = 1500;
                break;
            case 5:
                sheepDelay = 400;
                moonDelay = 1500;
                break;
            default:
                sheepDelay = 300;
                moonDelay = 1200;
                break;
        }

        // new Handler() binds to the calling thread's Looper. These posts are separate from the
        // animator, so cancelling a flight does not cancel its sounds; they do nothing only if the
        // pool has been released.
        new Handler().postDelayed(() -> playSheepSound(), sheepDelay);
        new Handler().postDelayed(() -> playMoonSound(), moonDelay);
    }

    private void playMoonSound() {
        if ( soundPool == null ) {
            return;
        }
        soundPool.play(moonSoundId, 1, 1, 0, 0, 1);
    }

    /**
     * Height is the top and bottom padding plus the photo, plus either the comments block or a
     * bottom frame margin. The overlay is measured to the photo's content size, and the emotion
     * button uses fixed specs and adds no height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int width = size - getPaddingLeft() - getPaddingRight();
        int height = 0;

        height += getPaddingTop() + getPaddingBottom();
        int photoWidth = width - layoutMetrics.photoMargin * 2;

        if (nativePhoto != null) {
            // Photo height is the smaller of 0.74712646 times the width and the width over the
            // aspect. For a 1000-pixel width, aspect 1 gives min(747, 1000) = 747 and aspect 2
            // gives min(747, 500) = 500. Before bind, thumbnailAspect is 0, so the division is
            // infinite, Math.round gives Integer.MAX_VALUE and 747 is used.
            int fixedHeight = Math.round(photoWidth * 0.74712646f);
            int fmHeight = Math.min(fixedHeight, Math.round(photoWidth / thumbnailAspect));
            // The fixed size always takes the uncapped height, while the measured height may be
            // smaller.
            nativePhoto.setFixedSize(photoWidth, fixedHeight);
            nativePhoto.measure(MeasureSpec.makeMeasureSpec(photoWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fmHeight, MeasureSpec.EXACTLY));
            if ( contentsLayer != null ) {
                contentsLayer.measure(MeasureSpec.makeMeasureSpec(photoWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fmHeight, MeasureSpec.EXACTLY));
            }

            height += nativePhoto.getMeasuredHeight();
        } else if (permalinkPhoto != null) {
            // Permalink padding counts both sides, so the content shrinks by twice
            // feed_photo_padding. The photo is then measured back out to include it, while the
            // overlay gets the full photo width but only the content height.
            int padding = getResources().getDimensionPixelSize(R.dimen.feed_photo_padding) * 2;
            int momentContentWidth = photoWidth - padding;
            int momentContentHeight = Math.round(momentContentWidth * 0.74712646f);
            momentContentHeight = Math.min(momentContentHeight, Math.round(photoWidth / thumbnailAspect));
            permalinkPhoto.measure(MeasureSpec.makeMeasureSpec(momentContentWidth + padding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(momentContentHeight + padding, MeasureSpec.EXACTLY));
            if ( contentsLayer != null ) {
                contentsLayer.measure(MeasureSpec.makeMeasureSpec(photoWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(momentContentHeight, MeasureSpec.EXACTLY));
            }

            height += permalinkPhoto.getMeasuredHeight();
        }

        // comments
        if (comments.getVisibility() != View.GONE) {
            // measure comment layer
            MarginLayoutParams lp = (MarginLayoutParams) comments.getLayoutParams();
            // Comments get exactly the width minus their horizontal margins, and the parent's own
            // height spec.
            comments.measure(MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY), heightMeasureSpec);
            height += layoutMetrics.bubbleMarginBottom + comments.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        } else {
            height += layoutMetrics.mediaFrameMarginBottom;
        }

        // emotion button
        if ( emotionButton.getVisibility() != View.GONE ) {
            emotionButton.measure(layoutMetrics.emotionWidthSpec, layoutMetrics.emotionHeightSpec);
        }

        // Fast scrolling reports four times feedMinHeight regardless of content; the children have
        // still been measured above.
        if (this.fastScrolling) {
            setMeasuredDimension(size, feedMinHeight * 4);
        } else {
            setMeasuredDimension(size, height);
        }
    }

    /**
     * Places the photo at the top left, inside the padding and photoMargin, and lays the overlay
     * on exactly the same rectangle so the sleep contents cover the photo. The emotion button goes
     * to the top right and the comments below the photo.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = r - l - getPaddingRight();

        int xOffset = parentLeft + layoutMetrics.photoMargin;
        int yOffset = parentTop;

        // photo (feed or permalink)
        if (nativePhoto != null) {
            nativePhoto.layout(xOffset, yOffset, xOffset + nativePhoto.getMeasuredWidth(), yOffset + nativePhoto.getMeasuredHeight());
            if ( contentsLayer != null ) {
                contentsLayer.layout(xOffset, yOffset, xOffset + nativePhoto.getMeasuredWidth(), yOffset + nativePhoto.getMeasuredHeight());
            }
        } else if (permalinkPhoto != null) {
            permalinkPhoto.layout(xOffset, yOffset, xOffset + permalinkPhoto.getMeasuredWidth(), yOffset + permalinkPhoto.getMeasuredHeight());
            if ( contentsLayer != null ) {
                contentsLayer.layout(xOffset, yOffset, xOffset + permalinkPhoto.getMeasuredWidth(), yOffset + permalinkPhoto.getMeasuredHeight());
            }
        }

        // emotion button
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) emotionButton.getLayoutParams();
        // Both horizontal margins are taken off the right edge, so the button sits leftMargin +
        // rightMargin in from it.
        xOffset = parentRight - emotionButton.getMeasuredWidth() - marginLayoutParams.rightMargin - marginLayoutParams.leftMargin;
        yOffset = parentTop + marginLayoutParams.topMargin;
        emotionButton.layout(xOffset, yOffset, emotionButton.getMeasuredWidth() + xOffset, emotionButton.getMeasuredHeight() + yOffset);

        // comments
        if (comments.getVisibility() == VISIBLE) {
            // Comments are laid out only when VISIBLE, although onMeasure measures them whenever
            // they are not GONE.
            View contentView = nativePhoto != null ? nativePhoto : permalinkPhoto;

            MarginLayoutParams lp = (MarginLayoutParams) comments.getLayoutParams();
            // Top padding is added twice: with 16 px padding and a 500 px photo, the comments
            // start at 532.
            yOffset = parentTop + (contentView == null ? 0 : contentView.getMeasuredHeight()) + parentTop;
            xOffset = parentLeft + lp.leftMargin;
            comments.layout(xOffset, yOffset, xOffset + comments.getMeasuredWidth(), yOffset + comments.getMeasuredHeight());
        }
    }

    @Override
    public void setMomentType(Moment.MomentType momentType) {

    }

    /**
     * Releases only the permalink photo through ImageUtils; the feed photo is left as it is.
     */
    @Override
    public void recycle() {
        ImageUtils.recycleView(permalinkPhoto);
    }

    /**
     * Turning fast scrolling on hides the comments, but turning it off does not show them again
     * here. The emotion button is told in both cases, and the photo only when it is the feed one.
     */
    @Override
    public void setFastScrollingMode(boolean enable) {
        this.fastScrolling = enable;
        if (enable) {
            comments.setVisibility(GONE);
        }

        if (nativePhoto != null) {
            nativePhoto.setFastScrollingMode(enable);
        }

        emotionButton.setFastScrollingMode(enable);
    }

    /**
     * Unregisters both event types and frees the SoundPool. Nulling it lets onAttachedToWindow
     * create a fresh pool after a reattach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(MomentSleepPartialLayout.this, MomentFetchedEvent.class, MomentUpdatedEvent.class);
        if ( soundPool != null ) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Registers for the two moment events, which are delivered to the onEventMainThread methods,
     * and creates a one-stream SoundPool on the music stream. load works asynchronously and
     * returns the sound ids at once.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(MomentSleepPartialLayout.this, MomentFetchedEvent.class, MomentUpdatedEvent.class);
        if ( soundPool == null ) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            sheepSoundId = soundPool.load(getContext(), R.raw.sheep_sound_1, 1);
            moonSoundId = soundPool.load(getContext(), R.raw.moon_drop, 1);
        }
    }


/**
 * Chooses which photo view setState inflates and whether the emotion button shows; the two event
 * handlers act only in permalink state.
 */
public enum State {
        feed,
        permalink
    }
}

/*
 * Shows recorded clips for editing inside a square frame: a background image, a video surface, an
 * overlay holding a swipeable sticker pager and a text layer, and a page indicator. setMedia sizes
 * the frame from the first clip and plays every clip back to back in one ExoPlayer. updatePlayback
 * then reposts itself every 10 ms while playing, to show combined elapsed time and to loop at 20
 * s, restarting any music chosen through selectSound. dispatchTouchEvent picks which overlay layer
 * a gesture belongs to, raises it, and feeds four detectors whose listeners act on
 * currentTouchTarget. release undoes what setMedia set up.
 */
package com.path.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.SpanWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.common.util.Logger;
import com.path.video.inline.VideoFrameExtractor;

import java.util.List;

class VideoPreviewLayout extends android.widget.FrameLayout {
    final CoverStoryCameraActivity activity;

    /**
     * Holds the number of clips passed to setMedia; updatePlayback wraps the player's period index
     * by it.
     */
    private int pageCount = 0;
    /**
     * Reused for every timeline lookup in updatePlayback, so the 10 ms tick does not allocate a
     * new window each time.
     */
    private Timeline.Window window = new Timeline.Window();
    SimpleExoPlayer player;
    MediaPlayer mediaPlayer;
    /**
     * A single fixed Runnable, so removeCallbacks can find and cancel the tick that postDelayed
     * queued.
     */
    Runnable progressTicker = this::onTick;

    int soundIndex = 0;
    /**
     * Whether clip audio plays; setMedia and setSoundOn turn it into a volume of 1 or 0.
     */
    boolean soundOn = true;
    /**
     * Holds the last value set with remember true and stays null until then. selectSound restores
     * it, or true, when music is turned off.
     */
    private Boolean savedSoundOn = null;

    /**
     * Displayed video width divided by height. A value of 1 keeps the plain square layout in
     * onMeasure.
     */
    private float aspectRatio = 1;

    private FrameLayout videoContainer;
    TextureView textureView;
    SpanWatcher selectionWatcher = new SelectionSpanWatcher(this);
    ImageView backgroundImage;
    private FrameLayout overlayContainer;
    private ViewPager viewPager;

    StickerOverlayView textLayer;
    
    private GestureDetector tapDetector;
    private ScaleGestureDetector scaleDetector;
    private com.almeros.android.multitouch.RotateGestureDetector rotateDetector;
    private com.almeros.android.multitouch.MoveGestureDetector shoveDetector;
    
    /**
     * The layer that owns the current gesture, set in dispatchTouchEvent and read by the gesture
     * listeners. It is null when a touch hit neither layer.
     */
    TransformableView currentTouchTarget;
    private PageIndicatorView pageIndicator;

    private void onTick() {
        updatePlayback();
    }

    /**
     * Child order matters. backgroundImage is child 0, which onMeasure sizes to the full square,
     * and viewPager sits below textLayer in overlayContainer until a touch reorders them.
     */
    public VideoPreviewLayout(CoverStoryCameraActivity activity, Context context) {
        super(context);
        this.activity = activity;
        this.setBackgroundColor(0xFF161616);
        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(backgroundImage, lp);

        videoContainer = new FrameLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(videoContainer, lp);

        overlayContainer = new FrameLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(overlayContainer, lp);

        SharedPreferences preferences = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();

        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PreviewPagerAdapter(this, activity, preferences, context));
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        overlayContainer.addView(viewPager, lp);

        textLayer = new StickerOverlayView(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        overlayContainer.addView(textLayer, lp);
        
        pageIndicator = new PageIndicatorView(context, CoverStoryCameraActivity.decoOptions.length);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, BaseViewUtils.dpToPx(2.0f));
        lp.gravity = Gravity.BOTTOM;
        lp.setMargins(BaseViewUtils.dpToPx(15.0f), 0, BaseViewUtils.dpToPx(15.0f), BaseViewUtils.dpToPx(16.5f));
        addView(pageIndicator, lp);

        // Each of the four detectors receives every touch from dispatchTouchEvent, in coordinates
        // local to overlayContainer.
        tapDetector = new GestureDetector(context, new EditGestureListener(this, activity));
        scaleDetector = new ScaleGestureDetector(context, new PreviewScaleListener(this, activity));
        rotateDetector = new com.almeros.android.multitouch.RotateGestureDetector(context, new RotateGestureListener(this, activity));
        shoveDetector = new com.almeros.android.multitouch.MoveGestureDetector(context, new PlayerTouchListener(this, activity));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always square, with its side the smaller of the two offered sizes.
        int sizeToUse = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        // A ratio of exactly 1 lets FrameLayout measure every child to the full square.
        if (aspectRatio == 1) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(sizeToUse, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sizeToUse, MeasureSpec.EXACTLY));
        } else {
            // Otherwise the video and overlay are fitted inside the square. With a side of 1080, a
            // ratio of 0.5625 gives 607 by 1080 and a ratio of 1.7778 gives 1080 by 607. Layout
            // gravity CENTER then centers them.
            setMeasuredDimension(sizeToUse, sizeToUse);

            int width, height;
            if (aspectRatio < 1) {
                width = (int) (sizeToUse * aspectRatio);
                height = sizeToUse;
            } else {
                width = sizeToUse;
                height = (int) (sizeToUse / aspectRatio);
            }

            for (int i = 0, c = getChildCount(); i < c; i++) {
                View v = getChildAt(i);
                // Child 0, the background image, always fills the whole square.
                if (i == 0) {
                    v.measure(MeasureSpec.makeMeasureSpec(sizeToUse, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(sizeToUse, MeasureSpec.EXACTLY));
                } else if (v instanceof PageIndicatorView) {
                    // The indicator spans the square minus its side margins and stays 2 dp tall.
                    MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                    v.measure(MeasureSpec.makeMeasureSpec(sizeToUse - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(BaseViewUtils.dpToPx(2.0f), MeasureSpec.EXACTLY));
                } else {
                    v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
        }
    }

    /**
     * Each call adds a page listener and a TextureView that release removes again. filePaths holds
     * ManagedTempFile or Uri entries, and any other type fails its cast.
     */
    void setMedia(List<Object> filePaths) {
        Context context = getContext();
        viewPager.addOnPageChangeListener(pageIndicator);
        activity.editingPlayTimeView.setText(activity.formatTime(0));

        textureView = new TextureView(context);
        videoContainer.addView(textureView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        VideoFrameExtractor extractor = new VideoFrameExtractor();
        int rotation = 0;
        float ratio;
        try {
            // Only the first clip decides the frame shape. A rotation that is not a multiple of
            // 180 swaps the sides, so a 1920 by 1080 clip rotated 90 gives 1080 / 1920 = 0.5625.
            // Any read failure falls back to a square.
            try {
                Object input = filePaths.get(0);
                if (input instanceof ManagedTempFile) {
                    extractor.open(((ManagedTempFile) input).getFile());
                } else {
                    extractor.setDataSource(context, (Uri) input);
                }
                rotation = extractor.getRotation();
                int width = extractor.getWidth();
                int height = extractor.getHeight();
                ratio = rotation % 180 == 0 ? (float) width / height : (float) height / width;
            } catch (Throwable t) {
                Logger.warn(t);
                ratio = 1;
            }
        } finally {
            // The extractor is released whether or not reading succeeded.
            extractor.release();
        }

        // Layout is redone only when the shape actually changed.
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), trackSelector, loadControl);
        player.addVideoListener(new BlurBackgroundUpdater(VideoPreviewLayout.this));

        player.setVideoTextureView(textureView);

        // Applies any sound choice made before media was set.
        player.setVolume(soundOn ? 1 : 0);

        pageCount = filePaths.size();
        MediaSource[] mediaSources = new MediaSource[pageCount];
        for(int i = 0; i < pageCount; i++) {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Path"), new DefaultBandwidthMeter());
            Object input = filePaths.get(i);
            // ManagedTempFile entries are played through a file Uri built from their file.
            Uri sourceUri = input instanceof ManagedTempFile ? Uri.fromFile(((ManagedTempFile) input).getFile()) : (Uri) input;
            mediaSources[i] = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(sourceUri);
        }
        // Joining the clips into one source gives a single timeline in which each clip is its own
        // window, and updatePlayback sums those windows.
        ConcatenatingMediaSource videoSource = new ConcatenatingMediaSource(mediaSources);
        player.prepare(videoSource);
		player.addListener(new PlaybackStateListener(this, context));     
        player.setPlayWhenReady(true);

    }

    void release() {
        // Cancels any queued tick before tearing down the player it reads.
        removeCallbacks(progressTicker);
        videoContainer.removeAllViews();
        backgroundImage.setImageResource(0);

        if (player != null) {
            // A failing stop is logged, but release still runs and the field is still cleared.
            try {
                player.stop();
            } catch (Throwable t) {
                Logger.error(t);
            }
            player.release();
            player = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }       
        // Detaches the listener that setMedia added.
        viewPager.removeOnPageChangeListener(pageIndicator);
    }

    /**
     * Shows combined elapsed time across all clips and keeps itself running while the player
     * plays. Clips of 4000 ms and 6000 ms, with 1500 ms of the second played, give 4000 + 1500 =
     * 5500 ms.
     */
    final void updatePlayback() {
        if (player == null) {
            return;
        }
        Timeline timeline = player.getCurrentTimeline();
        int index = player.getCurrentPeriodIndex();
        long total = 0;
        // Keeps the index within the clip count set by setMedia.
        index = index % pageCount;
        // add up the lengths of the clips before the current one
        for (int i = 0; i < index; i++) {
            total += (timeline.getWindow(i, window).durationUs / 1000);
        }
        total += player.getCurrentPosition();
        activity.editingPlayTimeView.setText(activity.formatTime(total));

        // Drops any queued tick, so at most one is pending after this call.
        removeCallbacks(progressTicker);
        // 3 is the player's ready state
        if (player.getPlayWhenReady() && player.getPlaybackState() == 3) {
            // Once 20000 ms of combined time have played, the video restarts at the first clip.
            // Music restarts from its beginning, or is started if it had stopped.
            if (total >= 20000) {
                player.seekTo(0, 0);

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.seekTo(0);
                    } else {
                        mediaPlayer.start();
                    }
                }
            }
            // While paused or not ready the tick is not reposted, and the loop resumes only when
            // updatePlayback is called again.
            postDelayed(progressTicker, 10);
        }

    }

  
    void play() {
        if (player != null)
        player.setPlayWhenReady(true);

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    
    }

    void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }

        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Index 0 means no music. Any other index replaces the current track with the resource in
     * column 1 of that musicOptions row and starts it.
     */
    void selectSound(int soundIndex)
    {
        this.soundIndex = soundIndex;

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (soundIndex > 0) {
            mediaPlayer = MediaPlayer.create(getContext(),(Integer)CoverStoryCameraActivity.musicOptions[soundIndex][1]);
            mediaPlayer.start();
        }

        // The video restarts from the top so it lines up with the new track. With music, clip
        // audio is muted without being remembered and its toggle is hidden. Without music, the
        // remembered choice returns, or sound on if none was made.
        if (player != null) {
            player.seekTo(0, 0);
            if (soundIndex > 0) {
                setSoundOn(false, false);
                activity.editingSoundToggleButton.setVisibility(View.INVISIBLE);
            } else {
                setSoundOn(savedSoundOn == null ? true : savedSoundOn, false);
                activity.editingSoundToggleButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Page 0 yields null; every other page gives column 1 of its decoOptions row as a String.
     */
    String getCurrentSoundUrl()
    {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem > 0)
            return (String)CoverStoryCameraActivity.decoOptions[currentItem][1];
        return null;
    }

    int getTextCount()
    {
        return textLayer.getTextLength();
    }

    /**
     * Does nothing when the value is unchanged, and remember is ignored then too. With sound
     * already on, setSoundOn(true, true) leaves savedSoundOn untouched.
     */
    void setSoundOn(boolean soundOn, boolean remember)
    {
        if (this.soundOn != soundOn)
        {
            if (remember) {
                savedSoundOn = soundOn;
            }
            this.soundOn = soundOn;
            if (player != null)
                player.setVolume(this.soundOn ? 1 : 0);
            activity.editingSoundToggleButton.setSelected(this.soundOn);
        }
    }

    /**
     * Renders the current sticker page and any text items into one bitmap, drawing the text last
     * so it lies on top. The bitmap takes the page view's size, or the text layer's when page 0 is
     * shown. With neither, it returns null.
     */
    Bitmap captureBitmap() {
        Bitmap bitmap = null;
        Canvas canvas = null;
        int currentItem = viewPager.getCurrentItem();
        if (currentItem > 0) {
            ImageStickerView view = (ImageStickerView) viewPager.findViewById(currentItem);
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            view.drawContent(canvas, true);
        }

        if (textLayer.items.size() > 0) {
            if (canvas == null) {
                bitmap = Bitmap.createBitmap(textLayer.getWidth(), textLayer.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            textLayer.drawContent(canvas, true);
        }
        return bitmap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean used = false;
        // Works on a copy shifted into overlayContainer coordinates, leaving ev unchanged for the
        // default dispatch at the end.
        MotionEvent sub = MotionEvent.obtain(ev);
        sub.offsetLocation(-overlayContainer.getLeft(), -overlayContainer.getTop());

        int action = sub.getActionMasked();

        int pointerCount = sub.getPointerCount();
        boolean primaryFinger = false;
        boolean primaryMultiFinger = false;
        // A target is chosen only when a finger goes down: ACTION_DOWN picks one for the first
        // finger, and action 5 with at least two pointers picks one for an added finger.
        if (action == MotionEvent.ACTION_DOWN || action == 5) {
            ImageStickerView page = (ImageStickerView) viewPager.findViewById(viewPager.getCurrentItem());

            // A new gesture clears the old target and the text selection. The sticker page is
            // asked first, so it wins when both layers would accept the touch.
            if (action == MotionEvent.ACTION_DOWN) {
                currentTouchTarget = null;
                textLayer.selectedItem = null;

                if (page != null && page.onTouch(sub)) {
                    currentTouchTarget = page;
                    primaryFinger = true;
                    used = true;
                } else if (textLayer.onTouch(sub)) {
                    currentTouchTarget = textLayer;
                    primaryFinger = true;
                    used = true;
                }
            } else if (pointerCount >= 2) {
                // The layer with the smaller pointerDistance becomes the target, and ties go to
                // the text layer. If both report Float.MAX_VALUE, the target is left unchanged.
                float pageDist = Float.MAX_VALUE;
                if (page != null) {
                    pageDist = page.pointerDistance(sub);
                }

                float textDist = textLayer.pointerDistance(sub);
                if (pageDist < textDist) {
                    currentTouchTarget = page;
                    primaryMultiFinger = true;
                } else if (textDist < Float.MAX_VALUE) {
                    currentTouchTarget = textLayer;
                    primaryMultiFinger = true;
                }

            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (currentTouchTarget instanceof StickerOverlayView) {
                ((StickerOverlayView) currentTouchTarget).updateDragState(pointerCount == 1, sub.getX(), sub.getY());
            }
        }
        // The chosen layer is moved to the end of overlayContainer, so it draws above the other
        // layer.
        if ((primaryFinger || primaryMultiFinger) && currentTouchTarget != null) {
            int pageIndex = overlayContainer.indexOfChild(viewPager);
            int textIndex = overlayContainer.indexOfChild(textLayer);
            int movedFrom, count;
            if (currentTouchTarget instanceof ImageStickerView) {
                if (pageIndex < textIndex) {
                    overlayContainer.removeViewAt(pageIndex);
                    overlayContainer.addView(viewPager);
                }
            } else if (currentTouchTarget instanceof StickerOverlayView) {

                if (textIndex < pageIndex) {
                    overlayContainer.removeViewAt(textIndex);
                    overlayContainer.addView(textLayer);
                }

                StickerOverlayView overlay = (StickerOverlayView) currentTouchTarget;
                count = overlay.items.size();
                // The selected text item is moved to the end of items so it draws last, so items
                // A, B, C with A selected become B, C, A.
                if (overlay.selectedItem != null && count > 1) {
                    movedFrom = overlay.items.indexOf(overlay.selectedItem);
                    if (movedFrom < count - 1) {
                        overlay.items.remove(movedFrom);
                        overlay.items.add(overlay.selectedItem);
                        overlay.invalidate();
                    }
                }
            }
        }

        // Only a first finger starts the press animation, not an added one.
        if (primaryFinger && currentTouchTarget != null) {
            currentTouchTarget.animatePress(true);
        }

        // Every detector sees every event; their listeners read currentTouchTarget to decide what
        // to change.
        tapDetector.onTouchEvent(sub);
        shoveDetector.onTouchEvent(sub);
        scaleDetector.onTouchEvent(sub);
        rotateDetector.onTouchEvent(sub);

        // When the last finger lifts, dragging ends, the text layer redraws and the press
        // animation is undone.
        if (action == MotionEvent.ACTION_UP) {
            if (currentTouchTarget instanceof StickerOverlayView) {
                StickerOverlayView overlay = (StickerOverlayView) currentTouchTarget;
                overlay.updateDragState(false, sub.getX(), sub.getY());
                overlay.invalidate();
            }
            if (currentTouchTarget != null) {
                currentTouchTarget.animatePress(false);
            }
        }
        // The default dispatch to child views runs only when no layer took the touch and no target
        // remains.
        return used || currentTouchTarget != null || super.dispatchTouchEvent(ev);
    }
}

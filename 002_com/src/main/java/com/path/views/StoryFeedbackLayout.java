package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.path.PathApiClient;
import com.path.R;
import com.path.model.CoverstoryModel;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.Moment$EmotionCount;
import com.path.server.path.model2.Moment$EmotionCounts;
import com.path.server.path.model2.Moment$StoryInfo;
import com.path.video.PhotoStoryPlayer;
import com.path.video.StoryEmotionType;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import java8.util.Optional;

/**
 * Overlay that floats heart bubbles up from the bottom edge, one per love tap. Each bubble is a
 * FeedbackObject, drawn in onDraw until its own animation removes it from feedbackObjects.
 */
public class StoryFeedbackLayout extends FrameLayout {
    /**
     * Static, so every StoryFeedbackLayout shares the same random sources.
     */
    public final static Random xJitterRandom = new Random();
    public final static Random yJitterRandom = new Random();
    public final static Random starterRandom = new Random();
    public final static Interpolator decelerateInterpolator = new DecelerateInterpolator(1.2f);
    public final static Interpolator pathInterpolator = android.support.v4.view.animation.PathInterpolatorCompat.create(0, 0, 0.485f, 1.65f);

    final Bitmap whiteLoveLarge;
    final Bitmap whiteLoveMedium;
    final Bitmap whiteLoveSmall;
    final Bitmap loveLarge;
    final Bitmap loveMedium;
    final Bitmap loveSmall;
    final Bitmap girlBitmap;
    final Bitmap boyBitmap;
    final Paint paint;

    int bubbleCounter;
    final List<StoryFeedbackLayout$FeedbackObject> feedbackObjects;

    /**
     * Sends a single love for the story. ofNullable turns a null response into an empty Optional.
     */
    private static Optional requestLoveEmotion(Coverstory story) {
        return Optional.ofNullable(PathApiClient.getInstance().addCoverStoryEmotion(story.userId, story.id, StoryEmotionType.love, 1));
    }

    private static void onLoveEmotionResult(final Coverstory story, Optional result) {
    }

    private static void onLoveEmotionError(Coverstory story, Throwable thr) {
    }

    /**
     * Sends a whole batch of taps as one request with the given count. The id is passed
     * separately, captured before the request was queued.
     */
    private static Optional requestPendingEmotion(final Coverstory story, final String id, final int count) {
        return Optional.ofNullable(PathApiClient.getInstance().addCoverStoryEmotion(story.userId, id, StoryEmotionType.love, count));
    }

    private static void onPendingEmotionResult(final String id, final int count, Optional result) {
    }

    private static void onPendingEmotionError(final String id, final int count, Throwable thr) {
    }

    public StoryFeedbackLayout(Context context) {
        this(context, null);
    }

    public StoryFeedbackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All bubble images are decoded once per view and shared by every bubble.
     */
    public StoryFeedbackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        feedbackObjects = new ArrayList<StoryFeedbackLayout$FeedbackObject>();
        // A ViewGroup skips onDraw by default. Without this call, no bubble would ever be drawn.
        setWillNotDraw(false);
        whiteLoveLarge = BitmapFactory.decodeResource(getResources(), R.drawable.l_whitelove_emotion_main_coverstory);
        whiteLoveMedium = BitmapFactory.decodeResource(getResources(), R.drawable.m_whitelove_emotion_main_coverstory);
        whiteLoveSmall = BitmapFactory.decodeResource(getResources(), R.drawable.s_whitelove_emotion_main_coverstory);
        loveLarge = BitmapFactory.decodeResource(getResources(), R.drawable.l_love_emotion_main_coverstory);
        loveMedium = BitmapFactory.decodeResource(getResources(), R.drawable.m_love_emotion_main_coverstory);
        loveSmall = BitmapFactory.decodeResource(getResources(), R.drawable.s_love_emotion_main_coverstory);
        girlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.girl_emotion_main_coverstory_emotion_main_coverstory);
        boyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boy_emotion_main_coverstory_emotion_main_coverstory);

        // Only the alpha changes per bubble: onDraw overwrites it before each drawBitmap.
        paint.setColor(0x99ffffff);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The starter is centred on (x, y). The finisher fills destRect, which the setters keep
        // centred on the same point.
        for (int i = 0; i < feedbackObjects.size(); i++) {
            final StoryFeedbackLayout$FeedbackObject object = feedbackObjects.get(i);

            // Layers that are fully transparent are skipped.
            if (object.starterAlpha > 0) {
                paint.setAlpha(object.starterAlpha);
                canvas.drawBitmap(object.starter, object.x - object.starter.getWidth() / 2.0f, object.y - object.starter.getHeight() / 2.0f, paint);
            }

            if (object.finisherAlpha > 0) {
                paint.setAlpha(object.finisherAlpha);
                canvas.drawBitmap(object.finisher, object.srcRect, object.destRect, paint);
            }
        }
    }

    /**
     * The user's first love raises the count right away and is sent unless the story is local.
     * Later taps only increment pendingFeedbackCount for sendPendingFeedback. A bubble is added in
     * every case, even with no PhotoStoryPlayer parent or story.
     */
    public void addLoveEmotion(StoryEmotionType type) {
        if (this.getParent() instanceof PhotoStoryPlayer && ((PhotoStoryPlayer)this.getParent()).getCoverstory() != null) {
            final Coverstory story = ((PhotoStoryPlayer)this.getParent()).getCoverstory();
            Moment$StoryInfo info = story.storyInfo;
            // Missing storyInfo, emotionCounts and love entries are created and attached, so the
            // count can be stored on the story.
            if (info == null) {
                info = new Moment$StoryInfo();
                story.storyInfo = info;
            }

            Moment$EmotionCounts counts = info.emotionCounts;
            if (counts == null) {
                counts = new Moment$EmotionCounts();
                info.emotionCounts = counts;
            }

            Moment$EmotionCount love = counts.love;
            if (love == null) {
                love = new Moment$EmotionCount();
                counts.love = love;
            }

            if (love.hasMyEmotion != true) {
                love.hasMyEmotion = true;
                love.count++;
                // The model is updated before the request, so the love shows at once whatever the
                // request returns.
                CoverstoryModel.getInstance().update(story);

                // Local stories get only the local count change and no request.
                if (!story.isLocal()) {
                    Observable.fromCallable(() -> requestLoveEmotion(story))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(result -> onLoveEmotionResult(story, result),
                               throwable -> onLoveEmotionError(story, throwable));
                }
            } else {
                // already loved: further taps are collected and sent later in one request
                story.pendingFeedbackCount++;
            }
        }

        // A bubble is large only when no other bubble is on screen. That constructor also resets
        // bubbleCounter.
        feedbackObjects.add(new StoryFeedbackLayout$FeedbackObject(this, feedbackObjects.isEmpty()));
        invalidate();
    }

    /**
     * Flushes collected taps. Does nothing for a null story or a count of 0 or less.
     */
    public void sendPendingFeedback(Coverstory story) {
        if (story == null || story.pendingFeedbackCount <= 0) { return; }

        final int pending = story.pendingFeedbackCount;
        final String id = story.id;
        Moment$StoryInfo info = story.storyInfo;
        if (info == null) {
            info = new Moment$StoryInfo();
            story.storyInfo = info;
        }

        Moment$EmotionCounts counts = info.emotionCounts;
        if (counts == null) {
            counts = new Moment$EmotionCounts();
            info.emotionCounts = counts;
        }

        Moment$EmotionCount love = counts.love;
        if (love == null) {
            love = new Moment$EmotionCount();
            counts.love = love;
        }

        // The counter is cleared before the request, so taps arriving meanwhile start a new batch.
        // The count grows by the batch: 5 plus 3 pending gives 8.
        story.pendingFeedbackCount = 0;
        love.hasMyEmotion = true;
        love.count += pending;

        Observable.fromCallable(() -> requestPendingEmotion(story, id, pending))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(result -> onPendingEmotionResult(id, pending, result),
                   throwable -> onPendingEmotionError(id, pending, throwable));
    }
}

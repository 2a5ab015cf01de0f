/*
 * Animates floating heart bubbles over a cover story each time a love emotion is added, and
 * records that emotion on the story. addLoveEmotion reads the story from a PhotoStoryPlayer
 * parent. The first love marks the story, persists it and sends one request. Later taps only raise
 * pendingFeedbackCount, which sendPendingFeedback later sends as a single count. Every call also
 * adds a FeedbackObject whose AnimatorSet drives its properties through reflective setters, each
 * of which invalidates this layout so onDraw repaints all live bubbles. A bubble removes itself
 * from feedbackObjects when its animation ends or is cancelled, and bubbles share bubbleCounter
 * and the static Random instances.
 */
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
import com.path.server.path.model2.Moment;
import com.path.video.PhotoStoryPlayer;
import com.path.video.StoryEmotionType;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import java8.util.Optional;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Keep;
import com.path.common.util.CommonsViewUtils;

public class StoryFeedbackLayout extends FrameLayout {
    /**
     * The random sources are static, so every layout instance draws from the same sequences for
     * horizontal jitter, vertical jitter and bitmap choice.
     */
    public final static Random xJitterRandom = new Random();
    public final static Random yJitterRandom = new Random();
    public final static Random starterRandom = new Random();
    public final static Interpolator decelerateInterpolator = new DecelerateInterpolator(1.2f);
    public final static Interpolator pathInterpolator = android.support.v4.view.animation.PathInterpolatorCompat.create(0, 0, 0.485f, 1.65f);

    /**
     * All bitmaps are decoded once per layout in the constructor; the white ones are used as
     * starters and the colored ones as finishers of each bubble.
     */
    final Bitmap whiteLoveLarge;
    final Bitmap whiteLoveMedium;
    final Bitmap whiteLoveSmall;
    final Bitmap loveLarge;
    final Bitmap loveMedium;
    final Bitmap loveSmall;
    final Bitmap girlBitmap;
    final Bitmap boyBitmap;
    final Paint paint;

    /**
     * Counts small bubbles since the last large one; a large bubble resets it to 0, and each
     * multiple of 10 sends the next small bubble to the figure branch.
     */
    int bubbleCounter;
    /**
     * Bubbles whose animation is still running, drawn in insertion order; objects add and remove
     * themselves through the animator callbacks.
     */
    final List<StoryFeedbackLayout.FeedbackObject> feedbackObjects;

    private static Optional requestLoveEmotion(Coverstory story) {
        // Runs on an io thread; Optional.ofNullable lets a null response be emitted, since RxJava
        // 2 fromCallable treats a null return as an error.
        return Optional.ofNullable(PathApiClient.getInstance().addCoverStoryEmotion(story.userId, story.id, StoryEmotionType.love, 1));
    }

    private static void onLoveEmotionResult(final Coverstory story, Optional result) {
    }

    private static void onLoveEmotionError(Coverstory story, Throwable thr) {
    }

    private static Optional requestPendingEmotion(final Coverstory story, final String id, final int count) {
        // Sends the accumulated count with the id captured when the flush started, not the story's
        // current id.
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

    public StoryFeedbackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        feedbackObjects = new ArrayList<StoryFeedbackLayout.FeedbackObject>();
        // FrameLayout skips onDraw by default when it has no background, so this is needed for the
        // bubbles to be painted.
        setWillNotDraw(false);
        whiteLoveLarge = BitmapFactory.decodeResource(getResources(), R.drawable.l_whitelove_emotion_main_coverstory);
        whiteLoveMedium = BitmapFactory.decodeResource(getResources(), R.drawable.m_whitelove_emotion_main_coverstory);
        whiteLoveSmall = BitmapFactory.decodeResource(getResources(), R.drawable.s_whitelove_emotion_main_coverstory);
        loveLarge = BitmapFactory.decodeResource(getResources(), R.drawable.l_love_emotion_main_coverstory);
        loveMedium = BitmapFactory.decodeResource(getResources(), R.drawable.m_love_emotion_main_coverstory);
        loveSmall = BitmapFactory.decodeResource(getResources(), R.drawable.s_love_emotion_main_coverstory);
        girlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.girl_emotion_main_coverstory_emotion_main_coverstory);
        boyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boy_emotion_main_coverstory_emotion_main_coverstory);

        // Only the alpha of this color is varied later; setAlpha in onDraw overrides it per
        // bubble, and bitmap filtering smooths the scaled finisher.
        paint.setColor(0x99ffffff);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // During the crossfade both bitmaps of one bubble are drawn: the starter unscaled and
        // centered on (x, y), the finisher scaled into destRect.
        for (int i = 0; i < feedbackObjects.size(); i++) {
            final StoryFeedbackLayout.FeedbackObject object = feedbackObjects.get(i);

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

    public void addLoveEmotion(StoryEmotionType type) {
        // Without a PhotoStoryPlayer parent holding a story, no counts change and only the
        // animation plays.
        if (this.getParent() instanceof PhotoStoryPlayer && ((PhotoStoryPlayer)this.getParent()).getCoverstory() != null) {
            final Coverstory story = ((PhotoStoryPlayer)this.getParent()).getCoverstory();
            // Missing story info, counts and love entries are created on demand so the increments
            // below never hit null.
            Moment.StoryInfo info = story.storyInfo;
            if (info == null) {
                info = new Moment.StoryInfo();
                story.storyInfo = info;
            }

            Moment.EmotionCounts counts = info.emotionCounts;
            if (counts == null) {
                counts = new Moment.EmotionCounts();
                info.emotionCounts = counts;
            }

            Moment.EmotionCount love = counts.love;
            if (love == null) {
                love = new Moment.EmotionCount();
                counts.love = love;
            }

            // First love by this user: flag it, bump the count, persist the story, and send a
            // request only for stories that are not local.
            if (love.hasMyEmotion != true) {
                love.hasMyEmotion = true;
                love.count++;
                CoverstoryModel.getInstance().update(story);

                if (!story.isLocal()) {
                    // There is no observeOn, so the result and error callbacks run on the io
                    // thread.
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

        // A bubble is large only when no other bubble is animating, so a burst of taps gives one
        // large bubble followed by small or medium ones.
        feedbackObjects.add(new StoryFeedbackLayout.FeedbackObject(this, feedbackObjects.isEmpty()));
        invalidate();
    }

    public void sendPendingFeedback(Coverstory story) {
        // A null story or a zero or negative pending count makes this a no-op.
        if (story == null || story.pendingFeedbackCount <= 0) { return; }

        final int pending = story.pendingFeedbackCount;
        final String id = story.id;
        Moment.StoryInfo info = story.storyInfo;
        if (info == null) {
            info = new Moment.StoryInfo();
            story.storyInfo = info;
        }

        Moment.EmotionCounts counts = info.emotionCounts;
        if (counts == null) {
            counts = new Moment.EmotionCounts();
            info.emotionCounts = counts;
        }

        Moment.EmotionCount love = counts.love;
        if (love == null) {
            love = new Moment.EmotionCount();
            counts.love = love;
        }

        // The pending count is cleared and the local love count raised before the request, so taps
        // after this point start a new batch; for example 3 pending taps add 3 to love.count and
        // send count 3.
        story.pendingFeedbackCount = 0;
        love.hasMyEmotion = true;
        love.count += pending;

        if (!story.isLocal()) {
            Observable.fromCallable(() -> requestPendingEmotion(story, id, pending))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(result -> onPendingEmotionResult(id, pending, result),
                       throwable -> onPendingEmotionError(id, pending, throwable));
        }
    }

/**
 * One animated bubble, listening to its own AnimatorSet so it can leave the owner's list when
 * finished.
 */
static class FeedbackObject implements Animator.AnimatorListener {
    final StoryFeedbackLayout owner;
    public final Bitmap finisher;
    public final Bitmap starter;
    public int starterAlpha;
    public int finisherAlpha;
    final float x;
    float y;
    final Rect srcRect;
    final RectF destRect;
    float finisherScale;

    public FeedbackObject(StoryFeedbackLayout theOwner, boolean largeBubble) {
        owner = theOwner;

        // The starter begins half transparent and the finisher invisible until the crossfade
        // starts.
        starterAlpha = 127;
        finisherAlpha = 0;
        srcRect = new Rect();
        destRect  = new RectF();

        if (largeBubble) {
            owner.bubbleCounter = 0;
            starter = owner.whiteLoveLarge;
            finisher = owner.loveLarge;
        } else {
            // every tenth bubble may show a figure instead of a plain heart
            if (owner.bubbleCounter % 10 == 0) {
                // nextInt(5) gives 0 or 1 for a girl figure (2 in 5), 2 or 3 for a boy figure (2
                // in 5), and 4 for a large heart.
                switch (StoryFeedbackLayout.starterRandom.nextInt(5)) {
                    case 0:
                    case 1:
                        starter = owner.whiteLoveMedium;
                        finisher = owner.girlBitmap;
                        break;
                    case 2:
                    case 3:
                        starter = owner.whiteLoveMedium;
                        finisher = owner.boyBitmap;
                        break;
                    default:
                        starter = owner.whiteLoveLarge;
                        finisher = owner.loveLarge;
                        break;
                }
            } else if (StoryFeedbackLayout.starterRandom.nextInt(3) != 0) {
                starter = owner.whiteLoveSmall;
                finisher = owner.loveSmall;
            } else {
                starter = owner.whiteLoveMedium;
                finisher = owner.loveMedium;
            }

            owner.bubbleCounter++;
        }

        srcRect.set(0, 0, finisher.getWidth(), finisher.getHeight());
        destRect.set(srcRect);
        // The finisher starts 20% larger than the starter; for a 60 px starter and a 100 px
        // finisher this is 0.72, then grows to 1.0.
        finisherScale = starter.getWidth() / (float)finisher.getWidth() * 1.2f;

        // Bitmap and layout sizes are read here, so the owner should already be laid out; large
        // bubbles sit exactly centered, others spread with a 20 dp standard deviation.
        x = owner.getWidth() / 2.0f + (largeBubble ? 0.0f : (float)(StoryFeedbackLayout.xJitterRandom.nextGaussian() * CommonsViewUtils.dpToPxFloat(20)));
        final float startY = owner.getHeight();
        // The bubble rises from the bottom edge by 55% of the height, with a 15 dp Gaussian jitter
        // for non-large bubbles.
        final float middleY = startY - owner.getHeight() * 0.55f + (largeBubble ? 0 : (float)StoryFeedbackLayout.yJitterRandom.nextGaussian() * CommonsViewUtils.dpToPxFloat(15));
        // Property names map to setY, setCrossFade, setFinisherScale and setEndingFraction, which
        // is why those setters keep their names and carry @Keep.
        final ObjectAnimator uplifting = ObjectAnimator.ofFloat(this, "y", startY, middleY);
        uplifting.setInterpolator(StoryFeedbackLayout.decelerateInterpolator);
        uplifting.setDuration(1400);

        final ObjectAnimator crossfade = ObjectAnimator.ofInt(this, "crossFade", 0, 255);
        crossfade.setDuration(300);
        crossfade.setStartDelay(200);

        // The timeline is rise 0 to 1400 ms, crossfade 200 to 500 ms, scale-up 500 to 900 ms (400
        // ms long).
        final ObjectAnimator finisherScaleUp = ObjectAnimator.ofFloat(this, "finisherScale", finisherScale, 1.0f);
        finisherScaleUp.setStartDelay(crossfade.getDuration() + crossfade.getStartDelay());
        finisherScaleUp.setDuration(900 - finisherScaleUp.getStartDelay());

        // The ending fade fills the rest of the rise: 1400 minus 900 gives 500 ms, starting at 900
        // ms, so all four animators end together at 1400 ms.
        final long endingDuration = uplifting.getDuration() - (finisherScaleUp.getDuration() + finisherScaleUp.getStartDelay());
        final ObjectAnimator endingFade = ObjectAnimator.ofFloat(this, "endingFraction", 0, 1);
        endingFade.setDuration(endingDuration);
        endingFade.setStartDelay(finisherScaleUp.getDuration() + finisherScaleUp.getStartDelay());

        final AnimatorSet animation = new AnimatorSet();
        animation.playTogether(uplifting, crossfade, finisherScaleUp, endingFade);
        animation.addListener(this);
        animation.start();
    }

    @Keep
    public void setY(float y) {
        this.y = y;
        updateFinisherRect();
        owner.invalidate();
    }

    @Keep
    public void setFinisherScale(float finisherScale) {
        this.finisherScale = finisherScale;
        updateFinisherRect();
        owner.invalidate();
    }

    @Keep
    public void setCrossFade(int alpha) {
        finisherAlpha = alpha;
        // The starter stays at 127 until the finisher passes 128, then falls to 0; for example
        // alpha 200 leaves the starter at 55.
        starterAlpha = Math.min(127, 255 - alpha);
        owner.invalidate();
    }

    @Keep
    public void setEndingFraction(float fraction) {
        // At fraction 0.5 the finisher is at alpha 128 and scale 0.85; this overrides the scale
        // set by the already finished scale-up.
        finisherAlpha = Math.round(255.0f * (1.0f - fraction));
        finisherScale = 1.0f - 0.3f * fraction;
        updateFinisherRect();
        owner.invalidate();
    }

    void updateFinisherRect() {
        // Half sizes times the scale give a rect centered on the rounded (x, y); a 100 px finisher
        // at scale 0.85 spans 42.5 px each way.
        final float width = finisher.getWidth() / 2.0f * finisherScale;
        final float height = finisher.getHeight() / 2.0f * finisherScale;
        destRect.set(-width, -height, width, height);
        destRect.offset(Math.round(x), Math.round(y));
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The contains check makes a second callback harmless, since a cancelled animator also
        // reports its end.
        if (owner.feedbackObjects.contains(this)) {
            owner.feedbackObjects.remove(this);
            owner.invalidate();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (owner.feedbackObjects.contains(this)) {
            owner.feedbackObjects.remove(this);
            owner.invalidate();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
}

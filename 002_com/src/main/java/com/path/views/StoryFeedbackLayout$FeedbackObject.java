package com.path.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Keep;

import com.path.common.util.CommonsViewUtils;

/**
 * One bubble. A translucent white starter heart cross-fades into a coloured finisher image while
 * rising. The object listens to its own AnimatorSet so it can remove itself.
 */
class StoryFeedbackLayout$FeedbackObject implements Animator.AnimatorListener {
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

    public StoryFeedbackLayout$FeedbackObject(StoryFeedbackLayout theOwner, boolean largeBubble) {
        owner = theOwner;

        // The starter begins half transparent, the same cap setCrossFade keeps.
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
                // 0–1 picks the girl, 2–3 the boy, 4 a large heart, so each figure has a 2 in 5
                // chance.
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
        // The finisher starts at 1.2 times the starter's width, then scales to 1.0. A 60 px
        // starter with a 100 px finisher starts at 0.72.
        finisherScale = starter.getWidth() / (float)finisher.getWidth() * 1.2f;

        // Small bubbles spread around the centre line (Gaussian, 20 dp deviation). They rise 55%
        // of the height, with 15 dp vertical jitter.
        x = owner.getWidth() / 2.0f + (largeBubble ? 0.0f : (float)(StoryFeedbackLayout.xJitterRandom.nextGaussian() * CommonsViewUtils.dpToPxFloat(20)));
        final float startY = owner.getHeight();
        final float middleY = startY - owner.getHeight() * 0.55f + (largeBubble ? 0 : (float)StoryFeedbackLayout.yJitterRandom.nextGaussian() * CommonsViewUtils.dpToPxFloat(15));
        // Property names resolve by reflection to the @Keep setters. Renaming a setter silently
        // stops that animation.
        final ObjectAnimator uplifting = ObjectAnimator.ofFloat(this, "y", startY, middleY);
        uplifting.setInterpolator(StoryFeedbackLayout.decelerateInterpolator);
        uplifting.setDuration(1400);

        final ObjectAnimator crossfade = ObjectAnimator.ofInt(this, "crossFade", 0, 255);
        crossfade.setDuration(300);
        crossfade.setStartDelay(200);

        final ObjectAnimator finisherScaleUp = ObjectAnimator.ofFloat(this, "finisherScale", finisherScale, 1.0f);
        // Timeline: crossfade runs 200–500 ms, scale-up 500–900 ms, ending fade 900–1400 ms,
        // matching the 1400 ms rise.
        finisherScaleUp.setStartDelay(crossfade.getDuration() + crossfade.getStartDelay());
        finisherScaleUp.setDuration(900 - finisherScaleUp.getStartDelay());

        // 1400 − (400 + 500) = 500 ms.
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
        // The starter fades as the finisher appears, never above 127. Alpha 0 gives 127, 200 gives
        // 55, 255 gives 0.
        starterAlpha = Math.min(127, 255 - alpha);
        owner.invalidate();
    }

    @Keep
    public void setEndingFraction(float fraction) {
        // Fades the finisher out and shrinks it to 70%.
        finisherAlpha = Math.round(255.0f * (1.0f - fraction));
        finisherScale = 1.0f - 0.3f * fraction;
        updateFinisherRect();
        owner.invalidate();
    }

    void updateFinisherRect() {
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
        // On cancel, Android also calls onAnimationEnd. The contains check makes the second
        // removal harmless.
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

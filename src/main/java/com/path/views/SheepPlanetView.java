/*
 * Draws a moon or sun centered in the view, with sheep drawables placed around it. resetAngles
 * fills three shuffled pools of angles (front, back and odd). Each spawnSheep call takes one angle
 * from a pool and builds a SheepBubbleDrawable with that angle and a speed factor, storing it in
 * the full-speed or slow list by that factor. onDraw paints sheep that report isAnimating before
 * the planet and the rest after it. Attaching, detaching, showSun and populateSheep each reset the
 * pools and clear every sheep.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.path.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

public class SheepPlanetView extends View {
    public static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

    private Context context;
    private final Rect bounds = new Rect();
    /**
     * Index 3 is the only frame of an odd sheep, while the other sheep take their frames from
     * indexes 0 and 1 via frameSequences.
     */
    private final Drawable[] sheepDrawables = new Drawable[4];
    private final ArrayList<SheepBubbleDrawable> fullSpeedSheep = new ArrayList<>();
    private final ArrayList<SheepBubbleDrawable> slowSheep = new ArrayList<>();
    /**
     * Angles are in degrees, and each is taken at most once between resets, so no two sheep share
     * an angle.
     */
    private final LinkedList<Integer> frontAngles = new LinkedList<>();
    private final LinkedList<Integer> backAngles = new LinkedList<>();
    private final LinkedList<Integer> oddAngles = new LinkedList<>();
    private static final Random random = new Random();
    private final Drawable awakeSun;
    private final Drawable sleepMoon;
    private Drawable currentPlanet;

    private final float density;
    private final int planetWidth;
    private final int planetHeight;

    /**
     * These are not private, so other classes in the package, such as the SheepBubbleDrawable that
     * receives this view, can read them.
     */
    final float planetOffset;
    final float sheepHalfWidth;
    final float sheepHeight;
    float centerX;
    float centerY;
    boolean attached;
    private String momentId;

    /**
     * All four sequences are {0, 1}, so every non-odd sheep draws its frames from sheepDrawables 0
     * and 1.
     */
    private static final int[][] frameSequences = {
            {0, 1},
            {0, 1},
            {0, 1},
            {0, 1}
    };

    public SheepPlanetView(Context context) {
        this(context, null);
    }

    public SheepPlanetView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SheepPlanetView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        density = getResources().getDisplayMetrics().density;
        awakeSun = ContextCompat.getDrawable(context, R.drawable.awake_sun);
        sleepMoon = ContextCompat.getDrawable(context, R.drawable.sleep_moon_large);
        currentPlanet = sleepMoon;
        // The planet size is fixed from the moon's intrinsic size, and the sun later reuses the
        // same bounds.
        planetWidth = currentPlanet.getIntrinsicWidth();
        planetHeight = currentPlanet.getIntrinsicHeight();
        // Example: a 100 px wide planet at density 2 gives 50 - 8 = 42 px.
        planetOffset = (planetWidth / 2.0f) - dpToPx(4);
        sheepDrawables[0] = ContextCompat.getDrawable(context, R.drawable.sheep_large);
        sheepDrawables[1] = ContextCompat.getDrawable(context, R.drawable.sheep_large_b);
        sheepDrawables[2] = ContextCompat.getDrawable(context, R.drawable.sheep_small_black);
        sheepDrawables[3] = ContextCompat.getDrawable(context, R.drawable.sheep_small_black);
        sheepHalfWidth = sheepDrawables[0].getIntrinsicWidth() / 2.0f;
        sheepHeight = sheepDrawables[0].getIntrinsicHeight();
        resetAngles();
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void resetAngles() {
        frontAngles.clear();
        backAngles.clear();
        oddAngles.clear();
        // Steps of 15 to 24 degrees give between 15 and 24 angles. Even angles strictly between 90
        // and 270 go to back, other even angles go to front, and odd angles go to odd; for
        // example, 0 is front, 17 is odd and 180 is back.
        for (int angle = 0; angle < 360; angle += random.nextInt(10) + 15) {
            if (angle % 2 == 0) {
                if (angle < 270 && angle > 90) {
                    backAngles.add(angle);
                } else {
                    frontAngles.add(angle);
                }
            } else {
                oddAngles.add(angle);
            }
        }
        // Shuffling makes each poll return a random remaining angle from its pool.
        Collections.shuffle(frontAngles);
        Collections.shuffle(backAngles);
        Collections.shuffle(oddAngles);
    }

    public void addSheep(boolean odd) {
        if (spawnSheep(odd)) {
            invalidate();
        }
    }

    private void resetSheep() {
        resetAngles();
        fullSpeedSheep.clear();
        slowSheep.clear();
        invalidate();
    }

    public void populateSheep(int totalSheep) {
        resetAngles();
        fullSpeedSheep.clear();
        slowSheep.clear();
        spawnSheepBatch(totalSheep);
        invalidate();
    }

    public int getCurrentSheepCount() {
        return fullSpeedSheep.size() + slowSheep.size();
    }

    /**
     * The view is redrawn if any spawn in the batch succeeds.
     */
    public void spawnSheepBatch(int totalSheep) {
        boolean invalidate = false;
        for (int batchIndex = 0; batchIndex < totalSheep; batchIndex++) {
            invalidate |= spawnSheep(shouldSpawnOddSheep());
        }
        if (invalidate) {
            invalidate();
        }
    }

    public boolean shouldSpawnOddSheep() {
        // Never odd for the first sheep or once the odd angles run out; otherwise a 5% chance.
        return getCurrentSheepCount() != 0 && (!oddAngles.isEmpty() && random.nextInt(100) < 5);
    }

    private boolean spawnSheep(boolean onlyOdd) {
        int i;
        if (((double) (fullSpeedSheep.size() + slowSheep.size())) >= 30.0d) {
            return false;
        }
        float speedFactor;
        Integer angle;
        // The first sheep starts on a front angle at full speed unless the front pool is empty.
        if (getCurrentSheepCount() == 0) {
            angle = frontAngles.poll();
            speedFactor = 1.0f;
        } else {
            // The roll is 0 to 99. onlyOdd forces the odd pool; otherwise 0 to 29 picks odd (30%),
            // 30 to 94 front (65%) and 95 to 99 back (5%). Odd angles get speed 0.8 and the others
            // 1.0.
            i = random.nextInt(100);
            if (onlyOdd) {
                angle = oddAngles.poll();
                speedFactor = 0.8f;
            } else if (i < 30) {
                angle = oddAngles.poll();
                speedFactor = 0.8f;
            } else if (i < 95) {
                angle = frontAngles.poll();
                speedFactor = 1.0f;
            } else {
                angle = backAngles.poll();
                speedFactor = 1.0f;
            }
        }
        // fall back to whichever angle pool still has free slots
        if (angle == null) {
            // The fallback order is front, odd, back, and the speed follows whichever pool
            // actually supplied the angle.
            angle = frontAngles.poll();
            speedFactor = 1.0f;
        }
        if (angle == null) {
            angle = oddAngles.poll();
            speedFactor = 0.8f;
        }
        if (angle == null) {
            angle = backAngles.poll();
            speedFactor = 1.0f;
        }
        if (angle == null) {
            // With all pools empty no sheep is added, and callers skip invalidate.
            return false;
        }
        SheepBubbleDrawable sheepBubbleDrawable = new SheepBubbleDrawable(this, angle, speedFactor);
        // onlyOdd picks the one-frame look even when the fallback supplied a front or back angle.
        if (onlyOdd) {
            sheepBubbleDrawable.addFrame(sheepDrawables[3], 10000);
            sheepDrawables[3].setCallback(null);
        } else {
            // The first frame is always added with a value of 3000 to 7999; the second is added
            // only when flip is true (50%), with 200. These drawables are shared by all sheep, and
            // the callback of each one added is cleared.
            int[] frameSequence = frameSequences[random.nextInt(frameSequences.length)];
            boolean flip = random.nextInt(2) == 1;
            boolean skipFirst = true;
            for (i = 0; i < frameSequence.length; i++) {
                if (skipFirst || flip) {
                    sheepBubbleDrawable.addFrame(sheepDrawables[frameSequence[i]], skipFirst ? random.nextInt(5000) + 3000 : 200);
                    sheepDrawables[frameSequence[i]].setCallback(null);
                }
                skipFirst = false;
            }
        }
        // Exact float comparison holds because speedFactor is only ever assigned the literals 1.0f
        // or 0.8f.
        if (speedFactor == 1.0f) {
            fullSpeedSheep.add(sheepBubbleDrawable);
        } else {
            slowSheep.add(sheepBubbleDrawable);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Within each layer slow sheep are drawn first, so full-speed sheep sit on top where they
        // overlap.
        for (SheepBubbleDrawable slowSheepBubbleDrawable : slowSheep) {
            if (slowSheepBubbleDrawable.isAnimating()) {
                slowSheepBubbleDrawable.draw(canvas);
            }
        }
        for (SheepBubbleDrawable fullSpeedSheepBubbleDrawable : fullSpeedSheep) {
            if (fullSpeedSheepBubbleDrawable.isAnimating()) {
                fullSpeedSheepBubbleDrawable.draw(canvas);
            }
        }
        // The planet covers the sheep drawn in the first two loops and is covered by those drawn
        // in the last two.
        currentPlanet.draw(canvas);
        for (SheepBubbleDrawable slowSheepBubbleDrawable : slowSheep) {
            if (!slowSheepBubbleDrawable.isAnimating()) {
                slowSheepBubbleDrawable.draw(canvas);
            }
        }
        for (SheepBubbleDrawable fullSpeedSheepBubbleDrawable : fullSpeedSheep) {
            if (!fullSpeedSheepBubbleDrawable.isAnimating()) {
                fullSpeedSheepBubbleDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless a dimension is EXACTLY, the view asks for twice the planet's size, even under an
        // AT_MOST limit; for example, a 100 × 80 planet gives 200 × 160.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(resolveDimension(planetWidth * 2, widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resolveDimension(planetHeight * 2, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2.0f;
        centerY = h / 2.0f;
        if (!(bounds.width() == w && bounds.height() == h)) {
            // Centers the planet at its intrinsic size: in a 200 × 160 view, a 100 × 80 planet
            // gets bounds (50, 40, 150, 120).
            float left = centerX - (planetWidth / 2.0f);
            float top = centerY - (planetHeight / 2.0f);
            bounds.set(Math.round(left), Math.round(top), Math.round(left + ((float) planetWidth)), Math.round(top + ((float) planetHeight)));
            currentPlanet.setBounds(bounds);
        }
    }

    private int resolveDimension(int size, int measureSpec) {
        int resolveSize = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        return (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) ? resolveSize : specMode == MeasureSpec.EXACTLY ? specSize : resolveSize;
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
        // Each attach starts with fresh angle pools and no sheep.
        resetSheep();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        resetSheep();
        super.onDetachedFromWindow();
    }

    private float dpToPx(int dp) {
        // Example: 4 dp at density 2.625 gives 10.5 px.
        return (float) (((double) dp) * ((double) density));
    }

    public void showSun() {
        currentPlanet = awakeSun;
        currentPlanet.setBounds(bounds);
        // Switching to the sun clears every sheep, while showMoon keeps them.
        resetSheep();
        invalidate();
    }

    public void showMoon() {
        currentPlanet = sleepMoon;
        currentPlanet.setBounds(bounds);
        invalidate();
    }
}

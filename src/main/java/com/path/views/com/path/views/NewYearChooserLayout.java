/*
 * Extends ChooserLayout with a new-year button and two bottom-centred images, choosing behaviour
 * by comparing the current time with a fixed new-year instant. Before that instant it inflates
 * chooser_new_year and, while attached, subscribes to ChooserRefreshEvent. A refresh that arrives
 * while the images are hidden unsubscribes, reinflates the button and reopens. After the instant,
 * open animates the images in, close animates them out, and hide and reset make them GONE. When
 * the button is a NewYearAnalogClock, open starts its spin and close its reverse spin.
 */
package com.path.views.com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.R;
import com.path.base.App;
import com.path.base.views.chooser.ChooserLayout;
import com.path.common.util.CommonsViewUtils;
import com.path.events.chooser.ChooserRefreshEvent;
import com.path.views.NewYearAnalogClock;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class NewYearChooserLayout extends ChooserLayout {
    public static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    public static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    /**
     * Fixed at construction, so attach and detach see the same value and every register has a
     * matching unregister.
     */
    private boolean listensForEvents;
    private final ImageView upperImage;
    private final ImageView lowerImage;
    private final float upperOffset;
    private final float lowerOffset;

    private long newYearMillis;

    public NewYearChooserLayout(Context context) {
        this(context, null);
    }

    public NewYearChooserLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewYearChooserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        try {
            newYearMillis = new SimpleDateFormat("yyyyMMdd").parse("20160101").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        listensForEvents = System.currentTimeMillis() < newYearMillis;
        upperImage = new ImageView(context);
        upperImage.setImageResource(R.drawable.bal_hop_upper_v2);
        upperImage.setVisibility(View.GONE);
        // Both images sit at the bottom centre; the lower one gets the larger bottom margin of 76
        // against 60.
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        imgParams.bottomMargin = CommonsViewUtils.dpToPxInt(context, 60);
        addView(upperImage, imgParams);

        lowerImage = new ImageView(context);
        lowerImage.setImageResource(R.drawable.bal_hop_lower);
        lowerImage.setVisibility(View.GONE);
        imgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        imgParams.bottomMargin = CommonsViewUtils.dpToPxInt(context, 76);
        addView(lowerImage, imgParams);
        upperOffset = CommonsViewUtils.dpToPx(50);
        lowerOffset = CommonsViewUtils.dpToPx(70);

        // Called last so the button is added after the two images and follows them in child order.
        inflateButton();
    }

    @Override
    protected void inflateButton() {
        // The old button is removed first; otherwise findViewById below could find the earlier
        // chooser_cross and repeated calls would stack buttons.
        if (this.buttonView != null) {
            removeView(this.buttonView);
        }

        // Strict comparison: at exactly the instant, or after it, the done layout is chosen.
        if (newYearMillis > System.currentTimeMillis()) {
            inflate(getContext(), R.layout.chooser_new_year, this);
        } else {
            inflate(getContext(), R.layout.chooser_new_year_done, this);
        }

        // Both layouts must contain a view with id chooser_cross, which becomes the clickable
        // button.
        this.buttonView = findViewById(R.id.chooser_cross);
        this.buttonView.setOnClickListener(buttonClickListener);
    }

    @Override
    public void open() {
        // The clock button is given rotation 0 and spins; any other button is set to 45 degrees.
        if (buttonView instanceof NewYearAnalogClock) {
            setRotationDegree(0);
            ((NewYearAnalogClock) buttonView).startSpin();
        } else {
            setRotationDegree(45);
        }

        super.open();

        // Each image starts offset downward, transparent and at 10% scale, then grows into place
        // over 250 ms. The upper starts after 50 ms with acceleration; the lower starts after 200
        // ms with overshoot and finishes at 450 ms.
        if (newYearMillis < System.currentTimeMillis()) {
            upperImage.setVisibility(View.VISIBLE);
            upperImage.setTranslationY(upperOffset);
            upperImage.setAlpha(0f);
            upperImage.setScaleX(0.1f);
            upperImage.setScaleY(0.1f);
            upperImage.animate()
                    .alpha(1f).scaleX(1f).scaleY(1f).translationY(0)
                    .setInterpolator(accelerateInterpolator)
                    .setStartDelay(50).setDuration(250)
                    .start();


            lowerImage.setVisibility(View.VISIBLE);
            lowerImage.setTranslationY(lowerOffset);
            lowerImage.setAlpha(0f);
            lowerImage.setScaleX(0.1f);
            lowerImage.setScaleY(0.1f);
            lowerImage.animate()
                    .alpha(1f).scaleX(1f).scaleY(1f).translationY(0)
                    .setInterpolator(overshootInterpolator)
                    .setStartDelay(200).setDuration(250)
                    .start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (listensForEvents) {
            // Registers for ChooserRefreshEvent only, which is delivered to onEventMainThread.
            App.get(EventBus.class).register(this, ChooserRefreshEvent.class, new Class[0]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribe before the superclass detaches.
        if (listensForEvents) {
            App.get(EventBus.class).unregister(this);
        }

        super.onDetachedFromWindow();
    }

    // Called by the event bus
    public void onEventMainThread(ChooserRefreshEvent event) {
        // Reacts only while the images are GONE. It unsubscribes first, so a later refresh cannot
        // rebuild the button again.
        if (upperImage.getVisibility() == View.GONE) {
            App.get(EventBus.class).unregister(this);
            inflateButton();
            open();
        }
    }

    @Override
    public void close() {
        // The reverse spin starts before the superclass close runs.
        if (buttonView instanceof NewYearAnalogClock) {
            ((NewYearAnalogClock) buttonView).startReverseSpin();
        }
        super.close();

        // After this, the images stay VISIBLE at zero alpha and scale until hide or reset sets
        // them GONE, so refresh events are ignored until then.
        if (upperImage.getVisibility() == View.VISIBLE) {
            upperImage.animate()
                    .alpha(0f).scaleX(0f).scaleY(0f)
                    .translationY(upperOffset)
                    .setInterpolator(accelerateInterpolator)
                    .setStartDelay(0).setDuration(250)
                    .start();

            lowerImage.animate()
                    .alpha(0f).scaleX(0f).scaleY(0f)
                    .translationY(lowerOffset)
                    .setInterpolator(accelerateInterpolator)
                    .setStartDelay(0).setDuration(250)
                    .start();
        }
    }

    @Override
    public void show(boolean bouncy) {
        super.show(bouncy);
    }

    @Override
    public void hide(boolean balloon) {
        super.hide(balloon);
        // Setting GONE immediately hides the images even if a close animation is still running.
        upperImage.setVisibility(View.GONE);
        lowerImage.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        super.reset();
        upperImage.setVisibility(View.GONE);
        lowerImage.setVisibility(View.GONE);
    }
}

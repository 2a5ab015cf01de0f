/*
 * Full-screen dialog for a sleep session that shows a live clock, the elapsed time and a moon
 * image for the current moon phase. show records the start time, posts two self-repeating handler
 * tasks for the clock and the duration, starts UploadService with its sleep-moment flag set to
 * true and plays the entrance animations. The cancel button plays the exit animations, and only
 * when they end is the dialog dismissed. The dismiss listener removes both tasks, starts the
 * service again with the flag set to false and then notifies each registered Listener; onStop also
 * removes the tasks.
 */
package com.path.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.dialogs.SafeDialog;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.TimeUtil;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.services.UploadService;
import com.path.util.MoonPhase;
import com.path.views.SleepGradientView;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SleepDialog extends Dialog {
    /**
     * Maps each moon phase value from MoonPhase.getMoonPhase, with keys 1 through 8, to its
     * drawable.
     */
    private static final Map<Integer, Integer> moonIcons = ImmutableMap.<Integer, Integer>builder()
            .put(1, R.drawable.ic_moon_01)
            .put(2, R.drawable.ic_moon_02)
            .put(3, R.drawable.ic_moon_03)
            .put(4, R.drawable.ic_moon_04)
            .put(5, R.drawable.ic_moon_05)
            .put(6, R.drawable.ic_moon_06)
            .put(7, R.drawable.ic_moon_07)
            .put(8, R.drawable.ic_moon_08)
            .build();

    final Handler handler = new Handler();
    final List<Listener> listeners = Lists.newArrayList();
    /**
     * Eleven format strings, indexes 0 to 10, from the sleep_durations array; formatDuration picks
     * one of them.
     */
    private final String[] durationFormats;
    /**
     * Both service intents are built once in the constructor and differ only in the sleep-moment
     * flag: this one carries false and is sent on dismiss, the next carries true and is sent from
     * show.
     */
    final Intent stopServiceIntent;
    private final Intent startServiceIntent;
    /**
     * Set in show; every duration tick measures from this instant.
     */
    private long startTime;
    private TextView clockText;
    private TextView durationText;
    private ImageView moonImage;
    private SleepGradientView gradientView;
    private ImageView secondaryImage;
    private View footerView;

    /**
     * Reschedules itself only while the dialog is showing, so the loop also stops once the dialog
     * is hidden, even if its callback was not removed; the delay comes from
     * TimeUtil.getClockUpdateDelay for the current time.
     */
    final Runnable updateClockTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                updateClock();
                handler.postDelayed(this, TimeUtil.getClockUpdateDelay(new Date()));
            }
        }
    };

    /**
     * Updates the elapsed time once a second while the dialog is showing.
     */
    final Runnable updateDurationTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                updateDuration();
                handler.postDelayed(this, 1000l);
            }
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel: {
                    playExitAnimations();
                    break;
                }
            }
        }
    };

    private final OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Removing both tasks here stops the ticks right away, rather than waiting for the
            // next run to see isShowing return false.
            handler.removeCallbacks(updateClockTask);
            handler.removeCallbacks(updateDurationTask);

            getContext().startService(stopServiceIntent);

            // Listeners are called in the order they were added, after the stop intent has been
            // sent.
            for (Listener listener : listeners) {
                listener.onDismiss();
            }
        }
    };

    public SleepDialog(Context context) {
        super(context, R.style.SleepDialog);
        durationFormats = getContext().getApplicationContext().getResources().getStringArray(R.array.sleep_durations);
        stopServiceIntent = UploadService.putSleepMoment(UploadService.createIntent(getContext().getApplicationContext()), false);
        startServiceIntent = UploadService.putSleepMoment(UploadService.createIntent(getContext().getApplicationContext()), true);
        // Registered in the constructor so the cleanup runs on every dismissal, whether it comes
        // from the exit animation or from elsewhere.
        setOnDismissListener(dismissListener);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.dialog_sleep);
        findViewById(R.id.cancel).setOnClickListener(clickListener);

        moonImage = (ImageView) findViewById(R.id.moon_image);
        clockText = (TextView) findViewById(R.id.clock_text);
        durationText = (TextView) findViewById(R.id.duration_text);
        gradientView = (SleepGradientView) findViewById(R.id.bg_grade);
        footerView = findViewById(R.id.footer_cont);
        secondaryImage = (ImageView) findViewById(R.id.secondary_image);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes both tasks when the dialog stops; show posts them again.
        handler.removeCallbacks(updateClockTask);
        handler.removeCallbacks(updateDurationTask);
    }

    @Override
    public void show() {
        // super.show() must come first: on the first show it runs onCreate, which assigns
        // moonImage and the other views used below and in the animations.
        super.show();
        moonImage.setImageResource(moonIcons.get(MoonPhase.getMoonPhase(new Date())));
        startTime = System.currentTimeMillis();
        // Posting rather than calling directly makes the first clock and duration updates run on
        // the handler's next loop pass, after which each task reschedules itself.
        handler.post(updateClockTask);
        handler.post(updateDurationTask);
        getContext().startService(startServiceIntent);
        playEntranceAnimations();
    }

    private void playEntranceAnimations() {
        // The gradient offset runs from the display height down to 0 over 4.5 s, while the
        // gradient fades in over 1.35 s. The moon starts twice the display height minus its top
        // below its place and settles with a small overshoot over 5.5 s; the secondary image drops
        // 50 dp into place while fading in.
        ObjectAnimator gradientOffsetAnim = ObjectAnimator.ofInt(gradientView, "gradientOffset", BaseViewUtils.getDisplayHeight(getContext()), 0);
        gradientOffsetAnim.setDuration(4500);

        ObjectAnimator gradientFadeAnim = ObjectAnimator.ofFloat(gradientView, "alpha", 0, 1);
        gradientFadeAnim.setDuration(1350);

        ObjectAnimator moonSlideUpAnim = ObjectAnimator.ofFloat(moonImage, "translationY", BaseViewUtils.getDisplayHeight(getContext()) * 2 - moonImage.getTop(), 0);
        moonSlideUpAnim.setDuration(5500);
        moonSlideUpAnim.setInterpolator(new OvershootInterpolator(.5f));

        ObjectAnimator secondaryTranslateAnim = ObjectAnimator.ofFloat(secondaryImage, "translationY", BaseViewUtils.dipToPx(getContext(), -50), 0);
        ObjectAnimator secondaryFadeAnim = ObjectAnimator.ofFloat(secondaryImage, "alpha", 0, 1);
        AnimatorSet secondaryAnim = new AnimatorSet();
        secondaryAnim.setDuration(5500);
        secondaryAnim.playTogether(secondaryTranslateAnim, secondaryFadeAnim);

        // The footer is hidden before its animator starts, so it stays invisible through the 5100
        // ms start delay and fades in between 5.1 s and 5.75 s, as the moon settles.
        footerView.setAlpha(0);
        ObjectAnimator footerFadeInAnim = ObjectAnimator.ofFloat(footerView, "alpha", 0, 1);
        footerFadeInAnim.setDuration(650);
        footerFadeInAnim.setStartDelay(5100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(gradientOffsetAnim, secondaryAnim, gradientFadeAnim, moonSlideUpAnim, footerFadeInAnim);
        animatorSet.start();
    }

    /**
     * Plays the exit animations and dismisses the dialog when they end.
     */
    final void playExitAnimations() {
        // Single-value animators start from each view's current value, so the exit animations
        // carry on from wherever the entrance animations left off.
        ObjectAnimator gradientOffsetAnim = ObjectAnimator.ofInt(gradientView, "gradientOffset", BaseViewUtils.getDisplayHeight(getContext()));
        gradientOffsetAnim.setDuration(1000);

        ObjectAnimator gradientFadeAnim = ObjectAnimator.ofFloat(gradientView, "alpha", 0);
        gradientFadeAnim.setDuration(500);
        gradientFadeAnim.setStartDelay(500);

        ObjectAnimator moonFadeAnim = ObjectAnimator.ofFloat(moonImage, "alpha", .8f);
        // Moving up by the moon's bottom coordinate carries it just past the top edge of its
        // parent.
        ObjectAnimator moonSlideAnim = ObjectAnimator.ofFloat(moonImage, "translationY", -moonImage.getBottom());
        AnimatorSet moonAnimSet = new AnimatorSet();
        moonAnimSet.playTogether(moonFadeAnim, moonSlideAnim);
        moonAnimSet.setDuration(1000);

        ObjectAnimator secondaryTranslateAnim = ObjectAnimator.ofFloat(secondaryImage, "translationY", 0, BaseViewUtils.dipToPx(getContext(), 30f));
        ObjectAnimator secondaryFadeAnim = ObjectAnimator.ofFloat(secondaryImage, "alpha", 1, 0);
        AnimatorSet secondaryAnim = new AnimatorSet();
        secondaryAnim.setDuration(1000);
        secondaryAnim.playTogether(secondaryTranslateAnim, secondaryFadeAnim);

        ObjectAnimator footerFadeOutAnim = ObjectAnimator.ofFloat(footerView, "alpha", 0);
        footerFadeOutAnim.setDuration(650);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(gradientOffsetAnim, gradientFadeAnim, moonAnimSet, secondaryAnim, footerFadeOutAnim);
        // The dismissal waits for the whole set to end, so the dismiss listener and its cleanup
        // run only after the exit animations finish.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SafeDialog.dismiss(SleepDialog.this);
            }
        });
        animatorSet.start();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * The time format is fetched from TimeUtil on every tick rather than cached.
     */
    final void updateClock() {
        long now = System.currentTimeMillis();
        clockText.setText(TimeUtil.getTimeFormat(getContext()).format(new Date(now)));
    }

    final void updateDuration() {
        long now = System.currentTimeMillis();
        durationText.setText(formatDuration(durationFormats, startTime, now));
    }

    /**
     * Splits the elapsed time into whole hours, minutes and seconds and passes all three to each
     * format, leaving it to the chosen string which of them to show. For example, 3,725,000 ms
     * gives 1 hour, a 125,000 ms remainder, 2 minutes and 5 seconds, so formats[2] is used.
     * Seconds decide the choice only when hours and minutes are both 0; under one second, or a
     * negative difference if the clock went back, falls to formats[10].
     */
    static String formatDuration(String[] formats, long start, long now) {
        final long diff = now - start;
        final long hours = diff / DateUtils.HOUR_IN_MILLIS;
        final long remainderHours = diff % DateUtils.HOUR_IN_MILLIS;
        final long minutes = remainderHours / DateUtils.MINUTE_IN_MILLIS;
        final long remainderMinutes = remainderHours % DateUtils.MINUTE_IN_MILLIS;
        final long seconds = remainderMinutes / DateUtils.SECOND_IN_MILLIS;

        String result;
        Locale locale = Locale.getDefault();

        // The order of the tests matters: hour-and-minute pairs come first, then hours alone
        // (minutes 0), then minutes alone, then seconds, each split into more than one and exactly
        // one.
        if (hours > 1 && minutes > 1) {
            result = String.format(locale, formats[0], hours, minutes, seconds);
        } else if (hours > 1 && minutes == 1) {
            result = String.format(locale, formats[1], hours, minutes, seconds);
        } else if (hours == 1 && minutes > 1) {
            result = String.format(locale, formats[2], hours, minutes, seconds);
        } else if (hours == 1 && minutes == 1) {
            result = String.format(locale, formats[3], hours, minutes, seconds);
        } else if (hours > 1) {
            result = String.format(locale, formats[4], hours, minutes, seconds);
        } else if (hours == 1) {
            result = String.format(locale, formats[5], hours, minutes, seconds);
        } else if (minutes > 1) {
            result = String.format(locale, formats[6], hours, minutes, seconds);
        } else if (minutes == 1) {
            result = String.format(locale, formats[7], hours, minutes, seconds);
        } else if (seconds > 1) {
            result = String.format(locale, formats[8], hours, minutes, seconds);
        } else if (seconds == 1) {
            result = String.format(locale, formats[9], hours, minutes, seconds);
        } else {
            result = String.format(locale, formats[10], hours, minutes, seconds);
        }

        return result;
    }

    /**
     * Called from the dismiss listener after the handler tasks are removed and the stop intent has
     * been sent.
     */
    public interface Listener {
        void onDismiss();
    }
}

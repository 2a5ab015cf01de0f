/*
 * Shows a tip over a dimmed screen with a hole cut over the rectangle passed in the "rect" extra.
 * Animated hands and eyes, a bubble and a button complete it. Without a non-empty rect the screen
 * closes at once. Touches go first to a GestureDetector driven by a CoachmarkTapListener that
 * knows the hole. The bubble and the button open messaging, log analytics with the hour of day and
 * finish. On destroy, if needsCoachmarkSave is set, the permanent "needCoachmark" preference is
 * turned false.
 */
package com.path.activities;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.activities.BaseActivity;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.views.MaskedDimView;

import java.util.Calendar;

public class CoachmarkActivity extends BaseActivity {

    /**
     * Package-private and false by default, so closing without it being set leaves the preference
     * as it was.
     */
    boolean needsCoachmarkSave = false;
    private GestureDetector gestureDetector;
    MaskedDimView dimView;
    int[] location = new int[2];

    /**
     * One listener instance is shared by the bubble and the button.
     */
    final View.OnClickListener clickListener = this::onMessageClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the fade-out applied in onDestroy.
        overridePendingTransition(android.R.anim.fade_in, R.anim.no_anim);

        Rect messageHomeRect = getIntent().getParcelableExtra("rect");
        if(messageHomeRect == null || messageHomeRect.isEmpty()) {
            finish();
            return;
        }

        setContentView(R.layout.coachmark_talk_return);
        final View handLeft = findViewById(R.id.hand_left);
        final View handRight = findViewById(R.id.hand_right);
        final View eyes = findViewById(R.id.eyes);
        findViewById(R.id.lets_talk_bubble).setOnClickListener(clickListener);
        findViewById(R.id.lets_talk_btn).setOnClickListener(clickListener);
        handRight.getViewTreeObserver().addOnPreDrawListener(new CoachmarkPreDrawListener(this, handRight, handLeft, eyes));

        dimView = (MaskedDimView) findViewById(R.id.dimview);
        // The same RectF goes to the dim view and to the tap listener, so both use the same hole.
        RectF hole = new RectF(messageHomeRect);
        dimView.addHole(hole);

        CoachmarkTapListener gestureListener = new CoachmarkTapListener(this, hole);
        gestureDetector = new GestureDetector(this, gestureListener);
    }

    /**
     * This activity while it is neither finishing nor destroyed, else null.
     */
    CoachmarkActivity getAliveActivity() {
        return isFinishing() || isDestroyed() ? null : this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the gesture detector consumes stop here. All others fall through to the default
        // handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void onMessageClick(View v) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.MESSAGING));
        // The hour of day comes from the device's current local time, from 0 to 23.
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessageHome, "from", "coachmark", "hour_of_day", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!App.getInstance().isVisible()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.no_anim, android.R.anim.fade_out);
        if (needsCoachmarkSave) {
            SharedPreferences preferences = PreferencesManager.getInstance(getContext2()).getPermanentPreferences();
            // Writes only while the flag is still true, which skips the edit once it has been
            // cleared. apply saves in the background.
            if (preferences.getBoolean("needCoachmark", true)) {
                preferences.edit().putBoolean("needCoachmark", false).apply();
            }
        }
    }
}

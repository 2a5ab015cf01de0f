/*
 * Runs a paged tutorial whose panes come from the launching intent's "tutorial_sequence" extra and
 * whose button behaviour depends on the "tutorial_name" extra. onCreate builds the pager adapter
 * and the fade animations, then sets the buttons and dots for the starting or restored pane. Each
 * page selection updates the pane counters, the dots and analytics. When the last pane is reached,
 * the tutorial view fades out and back in, and the buttons are relabelled while it is hidden. The
 * button labels then decide what a click does: "next" advances the pager, while "done" or invite
 * ends the activity.
 */
package com.path.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.path.R;
import com.path.activities.adapters.NuxSimpleTutorialPagerAdapter;
import com.path.activities.share.InvitePeoplePickerActivity;
import com.path.util.AnalyticsReporter;
import com.path.util.tutorial.SimpleTutorialManager;
import com.path.views.DotPagerView;

import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class NuxSimpleTutorialActivity extends BaseRoboFragmentActivity {
    @InjectView(R.id.pager) ViewPager viewPager;
    @InjectView(R.id.dot_pager) DotPagerView dotPager;
    @InjectView(R.id.tutorialView) View tutorialView;
    @InjectView(R.id.inviteFriendsButton) Button inviteButton;
    @InjectView(R.id.nextButton) Button nextButton;

    private NuxSimpleTutorialPagerAdapter pagerAdapter;
    List<Integer> tutorialSequence;
    String tutorialName;
    /**
     * Set once the last pane's buttons have been applied. After that, page changes no longer fade
     * or relabel the buttons, so they keep their final state even when paging back.
     */
    boolean finalPaneShown;
    Animation fadeInAnimation, fadeOutAnimation;
    /**
     * previousPane and currentPane are changed only by the pager's page-selected callback;
     * next-button clicks advance from currentPane.
     */
    int previousPane = 0;
    int currentPane = 0;

    /**
     * Sets the visibility and text of both buttons for a pane index. Only Messaging (panes 0 and
     * 1) and Upgrade or New User (panes 0 to 2) are handled; any other name leaves the buttons as
     * they are. The text set here is what the click listener compares against, so it acts as the
     * button's state.
     */
    final void updateButtonsForPane(int pane) {
        if ("Messaging".equals(tutorialName)) {
            nextButton.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.GONE);
            if (pane == 0) {
                nextButton.setText(getString(R.string.next));
            } else if (pane == 1) {
                finalPaneShown = true;
                nextButton.setText(getString(R.string.done));
            }
        } else if ("Upgrade".equals(tutorialName) || "New User".equals(tutorialName)) {
            if (pane == 0) {
                nextButton.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.next));
            } else if (pane == 1) {
                nextButton.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.GONE);
            } else if (pane == 2) {
                nextButton.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.VISIBLE);
                finalPaneShown = true;
                nextButton.setText(getString(R.string.done));
                inviteButton.setText(getString(R.string.invite_friends));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tutorialSequence = getIntent().getIntegerArrayListExtra("tutorial_sequence");

        if (tutorialSequence == null || tutorialSequence.size() == 0) {
            finish();
        }

        setContentView(R.layout.activity_simple_tutorial);

        // Both animations keep their end state, so the view stays hidden after the fade-out until
        // the fade-in starts.
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeInAnimation.setFillEnabled(true);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setFillEnabled(true);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Buttons change only while the view is fully faded out, so it fades back in
                // already showing the new labels.
                updateButtonsForPane(currentPane);
                tutorialView.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        finalPaneShown = false;
        tutorialName = getIntent().getStringExtra("tutorial_name");
        setupAdapter(tutorialSequence);
        setupPager();

        // Restores the pane saved under "pager_pane_num" by onSaveInstanceState; a fresh start
        // uses the first pane.
        int pane = 0;
        if (savedInstanceState != null) {
            pane = savedInstanceState.getInt("pager_pane_num", 0);
            viewPager.setCurrentItem(pane);
        }
        updateButtonsForPane(pane);
        updateDots(pane);

        setupClickListeners();
        if (tutorialName != null && tutorialName.equals("New User")) {
            // The welcome event reports source "web" when the session says the new-user flow
            // should run, and "app" otherwise.
            getHelper().getAnalytics().track(AnalyticsReporter.Event.NUXTutorialWelcomeDisplayed, "source", getHelper().userSession.shouldRunNux() ? "web" : "app");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the activity is closing, the incoming screen gets no enter animation while this one
        // fades out.
        if (isFinishing())
            overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // cancel simple tutorial and record back button press
            getHelper().getAnalytics().track(AnalyticsReporter.Event.CompletedTutorial,
            "tutorial", tutorialName,
            "button", "android_back_button");
            SimpleTutorialManager.getInstance().cancelCurrentSimpleTutorial();
        }
        // Back is only observed here; returning the superclass result lets normal back handling
        // close the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("pager_pane_num", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Ln.i("nux NuxSimpleTutorialActivity onRestoreInstanceState");
        int pane = 0;
        if (savedInstanceState != null) {
            if (savedInstanceState != null) {
                pane = savedInstanceState.getInt("pager_pane_num", 0);
                viewPager.setCurrentItem(pane);
            }
            updateButtonsForPane(pane);
            updateDots(pane);
        }
    }

    private void setupAdapter(List<Integer>tutorialSequence) {
        pagerAdapter = new NuxSimpleTutorialPagerAdapter(getSupportFragmentManager(), tutorialSequence);
    }

    private void setupPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                previousPane = currentPane;
                currentPane = position;
                dotPager.setSelectedDot(position);
                // fade the buttons out (and back in with the new state) when reaching or leaving the last pane
                if (!finalPaneShown &&
                (currentPane == tutorialSequence.size()-1 || (previousPane < currentPane &&  previousPane == tutorialSequence.size()-1))) {
                    // Example with a three-pane sequence: swiping from pane 1 to pane 2 makes
                    // currentPane equal to size minus one. If the last pane hasn't been shown yet,
                    // the view fades out, and the animation end handler then applies pane 2's done
                    // and invite buttons and sets finalPaneShown.
                    tutorialView.startAnimation(fadeOutAnimation);
                }
                // The description is looked up by the pane id stored at this position in the
                // sequence, not by the position itself.
                getHelper().getAnalytics().track(AnalyticsReporter.Event.TutorialDisplayed,
                "tutorial", tutorialName,
                "page", position,
                "description", SimpleTutorialManager.SIMPLE_TUTORIAL_PANE_DESCRIPTIONS.get(tutorialSequence.get(position).intValue()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateDots(int currentIndex) {
        // The dot count follows the adapter's page count; a negative index is shown as the first
        // dot.
        dotPager.setDotCount(pagerAdapter.getCount());
        dotPager.setSelectedDot(currentIndex >= 0 ? currentIndex : 0);
    }

    private void setupClickListeners() {
        inviteButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    /**
     * Created along with the activity object, so it already exists when onCreate attaches it to
     * both buttons. The action depends on which view was clicked and on the next button's current
     * label.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v == inviteButton) {
                // Starts the invite picker before finishing, so the picker takes this screen's
                // place.
                NuxSimpleTutorialActivity.this.startActivity(new Intent(NuxSimpleTutorialActivity.this, InvitePeoplePickerActivity.class));
                // record invite button click and finish activity
                getHelper().getAnalytics().track(AnalyticsReporter.Event.CompletedTutorial,
                "tutorial", tutorialName,
                "button", "invite");
                finish();
            } else if (v == nextButton) {
                String buttonText = nextButton.getText().toString();
                // Compares against the same localized string resources that updateButtonsForPane
                // writes; a label matching neither string does nothing.
                if(buttonText.equals(getString(R.string.done))) {
                    // record done (finish) button click and finish activity
                    getHelper().getAnalytics().track(AnalyticsReporter.Event.CompletedTutorial,
                    "tutorial", tutorialName,
                    "button", "done");
                    // just quit as we have viewed all panes
                    finish();
                } else if (buttonText.equals(getString(R.string.next))) {
                    // go to the next pane in the viewpager and record the next button click
                    viewPager.setCurrentItem(currentPane + 1, true);
                    // The pager's page-selected callback, not this listener, moves currentPane
                    // forward once the scroll above lands.
                    getHelper().getAnalytics().track(AnalyticsReporter.Event.NextTutorial,
                    "tutorial", tutorialName);
                }
            }
        }
    };
}

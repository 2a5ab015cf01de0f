/*
 * Runs a welcome screen that pages through five preview slides, each with a title, a subtitle, a
 * dot indicator and a cross-faded background, above sign-up and log-in buttons. Each button starts
 * a child activity, and onActivityResult turns that child's result into this activity's own
 * result. On devices above GINGERBREAD_MR1, a Handler-posted runnable advances the pager on a
 * timer by faking a drag, and any touch on the pager or onPause stops it. Each page change goes
 * through NuxWelcomePreviewChangeListener, which updates the dots, the text switchers, the
 * background and the analytics. onCreate must build the animations and the inflater before the
 * switchers are set up, and must create the adapters before the pager is bound.
 */
package com.path.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.path.MyApplication;
import com.path.R;
import com.path.activities.adapters.NuxWelcomePagerAdapter;
import com.path.activities.adapters.NuxWelcomePreviewAdapter;
import com.path.activities.support.NuxSession;
import com.path.tasks.GetSupportedFeaturesPrefetcher;
import com.path.util.AnalyticsReporter;
import com.path.common.util.ApiVersions;
import com.path.util.ViewUtils;
import com.path.util.tutorial.TutorialManager;
import com.path.views.DotPagerView;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class NuxWelcomeSplashActivity extends NuxSignUpActivity {
    /**
     * Set to true by intentFor.
     */
    private static final String EXTRA_START_MAIN_FEED = "startMainFeed";
    public static final int PAGE_INDEX_0 = 0;
    public static final int PAGE_INDEX_1 = 1;
    public static final int PAGE_INDEX_2 = 2;
    public static final int PAGE_INDEX_3 = 3;
    public static final int PAGE_INDEX_4 = 4;
    public static final int PAGE_INDEX_5 = 5;

    /**
     * Static and shared by all instances: maps a page index to the slide description sent with
     * analytics events. onCreate fills keys 0 to 4 and the page-change listener reads them.
     */
    public static final SparseArray<String> pageDescriptions = new SparseArray<String>();

    @InjectView(R.id.pagerPreview)  ViewPager viewPager;
    @InjectView(R.id.background)    ImageView backgroundImage;

    @InjectView(R.id.dot_pager)         DotPagerView dotPager;
    @InjectView(R.id.preview_title)     TextSwitcher titleSwitcher;
    @InjectView(R.id.preview_sub_title) TextSwitcher subtitleSwitcher;
    @InjectView(R.id.button_sign_up)    Button signUpButton;
    @InjectView(R.id.button_login)      Button logInButton;

    /**
     * Kept so that stopAutoAdvance can cancel a drag that is still running.
     */
    private CountDownTimer dragTimer;

    NuxWelcomePreviewAdapter previewAdapter;
    private NuxWelcomePagerAdapter pagerAdapter;

    int screenWidth;
    private int screenHeight;

    /**
     * Zero means auto-advance has never started; once set, startAutoAdvance does nothing again for
     * this instance.
     */
    private long autoAdvanceStartTime = 0;
    private long initialAdvanceDelay = 2000;
    long slideInterval = 4000;
    Handler handler = new Handler();
    /**
     * Used in milliseconds as the drag length, the background cross-fade time and the base for the
     * text fade times.
     */
    private int transitionDuration = 1000;

    /**
     * True while autoAdvanceRunnable is posted, so stopAutoAdvance only removes callbacks when
     * there is one to remove.
     */
    boolean autoAdvanceScheduled = false;
    /**
     * When true, onResumeSignUp launches sign-up once and then resets the flag.
     */
    boolean pendingSignUp = false;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    LayoutInflater inflater;

    @Override
    protected void onLoginRequested() {
        launchLogin();
    }

    /**
     * Request code 5 marks the login flow; on RESULT_OK, onActivityResult finishes this screen
     * with result 3.
     */
    protected void launchLogin() {
        if (getHelper().userSession.shouldRunNux()) {
            TutorialManager.getInstance().disableTutorialForUser(getHelper().userSession.getUserId());
        }
        startActivityForResult(NuxWelcomeLoginActivity.intentForResult(this, NuxWelcomeLoginActivity.Intention.LOGIN), 5);
    }

    /**
     * Request code 1 marks the sign-up flow; on RESULT_OK, onActivityResult finishes this screen
     * with result 2.
     */
    protected void launchSignUp() {
        startActivityForResult(NuxSignUpPersonalActivity.intentForResult(this, NuxWelcomeLoginActivity.Intention.SIGNUP), 1);
    }

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cleared before either flow, so no NuxSession state from an earlier attempt carries
            // into the new one.
            NuxSession.clearInstance();
            if (view == signUpButton) {
                getHelper().getAnalyticsReporter().track(AnalyticsReporter.Event.NUXSignUpOrLoginButton, "action", "sign_up");
                launchSignUp();
            } else if (view == logInButton) {
                getHelper().getAnalyticsReporter().track(AnalyticsReporter.Event.NUXSignUpOrLoginButton, "action", "log_in");
                launchLogin();
            }
        }
    };

    /**
     * Each run advances the pager by one page and then re-posts itself every slideInterval.
     * pageIndex starts at 1 because the first run moves from page 0; with five pages the targets
     * go 1,2,3,4,0,1... On wrap to 0 it jumps straight back with setCurrentItem instead of
     * dragging. On GINGERBREAD_MR1 and below it neither moves nor re-posts.
     */
    private Runnable autoAdvanceRunnable = new Runnable() {
        private int pageIndex = 1;

        @Override
        public void run() {
            if (ApiVersions.above(Build.VERSION_CODES.GINGERBREAD_MR1)) {
                int i = (pageIndex) % previewAdapter.getCount();
                if (i == 0) {
                    viewPager.setCurrentItem(i);
                } else {
                    startDragAnimation();
                }
                pageIndex++;
                handler.postDelayed(this, slideInterval);
                autoAdvanceScheduled = true;
            }
        }
    };

    /**
     * Fakes a left swipe that lasts transitionDuration ms (1000), ticking every 100 ms. Each tick
     * drags by the elapsed fraction of the screen width, so the steps grow over time: at 300 ms
     * elapsed (700 remaining) one tick moves by -0.3 × screenWidth. onFinish ends the drag so the
     * pager settles on a page.
     */
    final void startDragAnimation() {
        final int dragDistance = transitionDuration;
        viewPager.beginFakeDrag();
        dragTimer = new CountDownTimer(dragDistance, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (viewPager != null) {
                    float remainingAsFraction = ((float) dragDistance - millisUntilFinished) / dragDistance;
                    viewPager.fakeDragBy(remainingAsFraction * screenWidth * -1);
                }
            }
            @Override
            public void onFinish() {
                viewPager.endFakeDrag();
            }
        }.start();
    }

    /**
     * Undoes every piece of auto-advance: the posted runnable, the running timer and a fake drag
     * left half-done. It runs on touch, on pause, and before the first step is scheduled.
     */
    final void stopAutoAdvance() {
        if (handler != null && autoAdvanceScheduled) {
            autoAdvanceScheduled = false;
            handler.removeCallbacks(autoAdvanceRunnable);
        }
        if (dragTimer != null)
            dragTimer.cancel();
        if (viewPager != null && viewPager.isFakeDragging())
            viewPager.endFakeDrag();
    }

    /**
     * Returns {title, subtitle} for a page. Page 0 has an empty title and puts its text in the
     * subtitle. Any index outside 0 to 4 logs an error and returns two empty strings, so callers
     * can always read [0] and [1].
     */
    final String[] getPageTitles(int pageIndex) {
        String[] result;
        switch (pageIndex) {
            case PAGE_INDEX_0:
                result = new String[] {
                        "",
                        getString(R.string.nux_title)
                };
                break;
            case PAGE_INDEX_1:
                result = new String[] {
                        getString(R.string.nux_title_1),
                        getString(R.string.nux_title_1_details)
                };
                break;
            case PAGE_INDEX_2:
                result = new String[] {
                        getString(R.string.nux_title_2),
                        getString(R.string.nux_title_2_details)
                };
                break;
            case PAGE_INDEX_3:
                result = new String[] {
                        getString(R.string.nux_title_3),
                        getString(R.string.nux_title_3_details)
                };
                break;
            case PAGE_INDEX_4:
                result = new String[] {
                        getString(R.string.nux_title_4),
                        getString(R.string.nux_title_4_details)
                };
                break;
            default :
                Ln.e("not a valid portrait welcome fragment choice");
                result = new String[] {"", ""};
        }

        return result;
    }

    public static Intent intentFor(Context context) {
        return new Intent(context, NuxWelcomeSplashActivity.class).putExtra(EXTRA_START_MAIN_FEED, true);
    }

    private void setupButtons() {
        signUpButton.setOnClickListener(buttonClickListener);
        logInButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Builds a two-layer cross-fade from the current background to the background of the given
     * page. When the current drawable is already a multi-layer TransitionDrawable, its last layer
     * (the image that last faded in) becomes the start layer, so transitions do not nest inside
     * each other.
     */
    final void crossFadeBackground(int pageIndex) {
        Drawable[] layers = new Drawable[2];

        Drawable currentDrawable = backgroundImage.getDrawable();
        if (currentDrawable instanceof TransitionDrawable
                && ((TransitionDrawable) currentDrawable).getNumberOfLayers() > 1) {
            TransitionDrawable currentTransitionDrawable = (TransitionDrawable) currentDrawable;
            Ln.i("nux reusing most recent drawable: %s", currentTransitionDrawable.getDrawable(1));
            int lastIndex = currentTransitionDrawable.getNumberOfLayers() - 1;
            layers[0] = currentTransitionDrawable.getDrawable(lastIndex);
        }
        if (layers[0] == null && !(currentDrawable instanceof TransitionDrawable)) {
            // blindly copy the last state if it wasn't a TransitionDrawable
            layers[0] = currentDrawable;
        }
        // If the page's image cannot be loaded, the current drawable becomes the end layer.
        try {
            layers[1] = getResources().getDrawable(getBackgroundResource(pageIndex));
        } catch (Throwable t) {
            Ln.e("nux unable to load drawable for welcome screen: %s", t);
            layers[1] = currentDrawable;
        }

        TransitionDrawable transition = new TransitionDrawable(layers);
        transition.setCrossFadeEnabled(true);
        backgroundImage.setImageDrawable(transition);
        transition.startTransition(transitionDuration);
    }

    /**
     * Only one adapter field is set: older devices get the plain pager adapter, newer ones get the
     * fragment-based cross-fade preview adapter.
     */
    private void createAdapters() {
        if (ApiVersions.belowEq(Build.VERSION_CODES.GINGERBREAD_MR1)) {
            pagerAdapter = new NuxWelcomePagerAdapter();
        } else {
            previewAdapter = new NuxWelcomePreviewAdapter(getSupportFragmentManager(), NuxWelcomeImageFragment.FragmentStyle.CROSS_FADE, true);
        }
    }

    private void setupPager() {
        if (ApiVersions.belowEq(Build.VERSION_CODES.GINGERBREAD_MR1)) {
            viewPager.setAdapter(pagerAdapter);
        } else {
            viewPager.setAdapter(previewAdapter);
        }
        // The listener holds this activity and updates its views directly on each page selection.
        viewPager.setOnPageChangeListener(new NuxWelcomeSplashActivity.NuxWelcomePreviewChangeListener(this));
    }

    private void updateDots(int pageIndex) {
        // The dot count is fixed at 5, one for each of page indices 0 to 4.
        dotPager.setDotCount(5);
        dotPager.setSelectedDot(pageIndex);
    }

    /**
     * Uses inflater, which onCreate assigns before setupTitleSwitchers installs this factory.
     */
    private ViewSwitcher.ViewFactory titleViewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView textView = (TextView) inflater.inflate(R.layout.view_nux_preview_text_styled, null);
            return textView;
        }
    };
    private ViewSwitcher.ViewFactory subtitleViewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView textView = (TextView) inflater.inflate(R.layout.view_nux_preview_subtext_styled, null);
            return textView;
        }
    };

    /**
     * Both switchers share the same fade-in and fade-out Animation objects, then show the page 0
     * text before any page change.
     */
    private void setupTitleSwitchers() {
        titleSwitcher.setFactory(titleViewFactory);
        subtitleSwitcher.setFactory(subtitleViewFactory);

        subtitleSwitcher.setInAnimation(fadeInAnimation);
        subtitleSwitcher.setOutAnimation(fadeOutAnimation);
        titleSwitcher.setInAnimation(fadeInAnimation);
        titleSwitcher.setOutAnimation(fadeOutAnimation);
        String[] titles = getPageTitles(0);
        titleSwitcher.setText(titles[0]);
        subtitleSwitcher.setText(titles[1]);
    }

    /**
     * Runs only once per instance: after the first call sets autoAdvanceStartTime, later calls do
     * nothing, so a stopped auto-advance is never restarted. It clears any leftovers, then posts
     * the first step after initialAdvanceDelay (2000 ms).
     */
    private void startAutoAdvance() {
        if (autoAdvanceStartTime == 0) {
            autoAdvanceStartTime = System.currentTimeMillis();
            stopAutoAdvance();
            handler.postDelayed(autoAdvanceRunnable, initialAdvanceDelay);
            autoAdvanceScheduled = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Ln.i("nux onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nux_welcome_turntable);

        getSupportActionBar().hide();
        setActionBarTitle(R.string.title_welcome);

        // append runs on every onCreate, against the static array shared by all instances.
        pageDescriptions.append(PAGE_INDEX_0, "Path description");
        pageDescriptions.append(PAGE_INDEX_1, "Messaging");
        pageDescriptions.append(PAGE_INDEX_2, "Share Moments");
        pageDescriptions.append(PAGE_INDEX_3, "Search");
        pageDescriptions.append(PAGE_INDEX_4, "Syndication");

        screenWidth = ViewUtils.getScreenWidth(this);
        screenHeight = ViewUtils.getScreenHeight(this);
        inflater = getLayoutInflater();
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setInterpolator(new AccelerateInterpolator());
        // Fade-in lasts (1000 / 2) × 0.8 = 400 ms and fade-out lasts 500 ms, so the new text
        // appears a bit faster than the old text fades.
        fadeInAnimation.setDuration((int) ((transitionDuration / 2) * 0.8f));
        fadeOutAnimation = new AlphaAnimation(1f,0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setDuration(transitionDuration / 2);
        // Any touch stops auto-advance for good. Returning false lets the pager still handle the
        // swipe itself.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopAutoAdvance();
                return false;
            }
        });

        createAdapters();
        setupPager();
        startAutoAdvance();

        setupTitleSwitchers();

        // Restores the saved page from onSaveInstanceState, or starts at page 0.
        int currentPosition = 0;
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("pager_pane_num", 0);
            backgroundImage.setImageDrawable(getResources().getDrawable(getBackgroundResource(currentPosition)));
            viewPager.setCurrentItem(currentPosition);
        }
        // Older devices use the plain adapter and get no background image.
        if (ApiVersions.belowEq(Build.VERSION_CODES.GINGERBREAD_MR1)) {
            backgroundImage.setVisibility(View.GONE);
        } else {
            // Shows the page image first, then cross-fades to the same page, so the
            // TransitionDrawable starts from that image.
            backgroundImage.setImageDrawable(getResources().getDrawable(getBackgroundResource(currentPosition)));
            crossFadeBackground(currentPosition);
        }

        updateDots(currentPosition);
        setupButtons();

        // slide_num is 1-based, so page 0 is reported as slide 1.
        getHelper().getAnalyticsReporter().track(AnalyticsReporter.Event.NUXSignUpOrLoginDisplayed,
                "was_logged_in", MyApplication.wasLoggedIn(),
                "slide_num", currentPosition + 1,
                "slide_desc", pageDescriptions.get(currentPosition));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putInt("pager_pane_num", viewPager.getCurrentItem());
    }

    @Override
    protected boolean isWelcomeScreen() {
        return true;
    }

    @Override
    protected Dialog createDialog() {
        return null;
    }

    @Override
    protected void onSkipped() {
        onLoginRequested();
    }

    @Override
    protected void onResumeSignUp() {
        if (pendingSignUp) {
            launchSignUp();
            pendingSignUp = false;
        }
    }

    /**
     * Results 2 and 12 finish this screen with 2; result 3 clears the session and finishes with 3.
     * RESULT_OK is mapped by request code: sign-up (1) gives 2 and login (5) gives 3, while any
     * other request code leaves the screen open. Any other result clears the session and keeps the
     * welcome screen showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 2:
            case 12:
                setResult(2, data);
                finish();
                break;
            case 3:
                NuxSession.clearInstance();
                setResult(3, data);
                finish();
                break;
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        setResult(2, data);
                        finish();
                        break;
                    case 5:
                        setResult(3, data);
                        finish();
                        break;
                }
                break;
            default:
                NuxSession.clearInstance();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Ln.i("nux onResume");
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
    }

    /**
     * Auto-advance stays stopped after resume, because startAutoAdvance runs only from onCreate
     * and only once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Ln.i("nux onPause");
        stopAutoAdvance();
        View focus = ViewUtils.getRootView(this).findFocus();
        if (focus != null)
            focus.clearFocus();
    }

    /**
     * Maps page 0 to 4 to its tile image. Any other index logs an error and returns -1;
     * crossFadeBackground catches the failed load that follows and keeps the current drawable.
     */
    private int getBackgroundResource(int pageIndex) {
        int resId;
        switch (pageIndex) {
            case PAGE_INDEX_0 : resId = R.drawable.nux_tile_0; break;
            case PAGE_INDEX_1 : resId = R.drawable.nux_tile_1; break;
            case PAGE_INDEX_2 : resId = R.drawable.nux_tile_2; break;
            case PAGE_INDEX_3 : resId = R.drawable.nux_tile_3; break;
            case PAGE_INDEX_4 : resId = R.drawable.nux_tile_4; break;
            default :
                Ln.e("not a valid background image");
                resId = -1;
                break;
        }
        return resId;
    }

/**
 * Static nested class that reaches the activity's views through the explicit reference passed to
 * its constructor.
 */
static class NuxWelcomePreviewChangeListener implements ViewPager.OnPageChangeListener {

    final NuxWelcomeSplashActivity activity;
    NuxWelcomePreviewChangeListener(NuxWelcomeSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) { }

    @Override
    public void onPageSelected(int i) {
        activity.dotPager.setSelectedDot(i);

        String[] titles = activity.getPageTitles(i);
        activity.titleSwitcher.setText(titles[0]);
        activity.subtitleSwitcher.setText(titles[1]);
        if (ApiVersions.above(Build.VERSION_CODES.GINGERBREAD_MR1)) {
            activity.crossFadeBackground(i);
        }

        activity.getHelper().getAnalyticsReporter().track(AnalyticsReporter.Event.NUXSignUpOrLoginDisplayed,
                "was_logged_in", MyApplication.wasLoggedIn(),
                "slide_num", i + 1,
                "slide_desc", NuxWelcomeSplashActivity.pageDescriptions.get(i));
    }

    @Override
    public void onPageScrollStateChanged(int i) { }
}
}

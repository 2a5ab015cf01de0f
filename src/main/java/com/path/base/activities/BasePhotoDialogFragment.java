/*
 * Shows a photo full screen in a dialog. The static show methods put URLs, a title and a profile
 * flag into a Bundle and run a CachedImageTask, which picks a first bitmap; the dialog then shows
 * with that bitmap and a needs_post_init_fetch flag. onViewBound wires the controls and shows that
 * bitmap, and loadImage then loads either a local URI or a better image named by the bundle. The
 * top and bottom bars form an overlay tracked by overlayVisible and kept in step with system UI
 * flags. A hideRunnable, posted 5000 ms ahead on the ThreadUtil handler, hides the overlay; it is
 * cancelled on pause, on dismiss and while the menu is open.
 */
package com.path.base.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.controllers.ImageController;
import com.path.base.fragments.BaseDialogFragment;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.task.CachedImageTask;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.BaseImageUtils;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.ConnectionUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.views.widget.ZoomableImageView;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.server.path.model2.User;

import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

public class BasePhotoDialogFragment extends ScaleAnimDialogFragment {

    @Inject protected UserSession userSession;
    @Inject protected HttpCachedImageLoader cachedImageLoader;
    @Inject protected HttpDiskCache diskCache;
    @Inject protected BaseImageUtils imageUtils;
    @Inject protected ImageController controller;

    protected ZoomableImageView zoomImageView;
    protected TextView titleView;
    protected TextView captionView;
    protected View menuButton;
    protected View toggleButton;
    protected View dismissButton;
    protected View topBar;
    protected View bottomBar;
    protected ImageView thumbnailView;

    protected PopupMenu optionsMenu;

    protected Drawable placeholderDrawable;

    protected AnimatorListenerAdapter hideListener;
    protected AnimatorListenerAdapter showListener;
    protected int uiVisibility;
    /**
     * Whether the bars are meant to be shown. setOverlayVisible compares against it to ignore
     * repeat calls, and the system UI listener overwrites it from the reported flags.
     */
    protected boolean overlayVisible = false;
    private long resumedAt;
    /**
     * Used when the overlay shows: LAYOUT_STABLE alone, without LOW_PROFILE, so the system bars
     * return to normal.
     */
    protected final int visibleFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    /**
     * Hides the overlay once the image has drawn.
     */
    protected final HttpImageListenerPool.OnDrawListener drawListener = new HttpImageListenerPool.OnDrawListener() {
        @Override
        public void onDraw(ImageView view) {
            setOverlayVisible(false);
        }
    };

    /**
     * Posted by resetHideTimer and by setOverlayVisible(true). Both remove any pending copy first,
     * so each post restarts the countdown instead of adding a second hide.
     */
    protected final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            setOverlayVisible(false);
        }
    };

    /**
     * Lets subclasses sort a click before clickListener acts. Toggle and dismiss restore
     * orientation and ask for a hide. The menu button cancels the hide timer so the overlay stays
     * up while the popup is open. Any other view, such as a bar itself, is NOT_HANDLED.
     */
    protected BasePhotoDialogFragment.ClickEventResult handleClick(View v) {
        if (v == toggleButton || v == dismissButton) {
            restoreOrientation();
            return BasePhotoDialogFragment.ClickEventResult.HIDE_OVERLAY;
        } else if (v == menuButton) {
            ThreadUtil.getHandler().removeCallbacks(hideRunnable);
            optionsMenu.show();
            return BasePhotoDialogFragment.ClickEventResult.DO_NOTHING;
        }
        return BasePhotoDialogFragment.ClickEventResult.NOT_HANDLED;
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BasePhotoDialogFragment.ClickEventResult result = handleClick(view);
            if (result == BasePhotoDialogFragment.ClickEventResult.NOT_HANDLED) {
                // Example: a tap on a bar while overlayVisible is true gives NOT_HANDLED and hides
                // the overlay; DO_NOTHING leaves it as it is.
                setOverlayVisible(!overlayVisible);
            } else if (result == BasePhotoDialogFragment.ClickEventResult.HIDE_OVERLAY) {
                setOverlayVisible(false);
            }
        }
    };

    @Inject
    public BasePhotoDialogFragment() {
    }

    @Override
    public int getTheme() {
        return 2131558463;
    }

    @Override
    protected void onDismissStart() {
        super.onDismissStart();
        // Cancels the pending hide so it cannot run on a dismissing dialog, then drops the bars at
        // once instead of animating them out.
        ThreadUtil.getHandler().removeCallbacks(hideRunnable);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentViewResId() {
        return 2130968782;
    }

    /**
     * Order matters: views are found before the listeners, the popup and loadImage use them.
     * setupSystemUiListeners runs before loadImage because the system UI flags applied there can
     * call animateControls, which needs showListener and hideListener.
     */
    @Override
    public void onViewBound(View view, Bundle savedInstanceState) {
        super.onViewBound(view, savedInstanceState);
        zoomImageView = (ZoomableImageView) findViewById(R.id.photo_zoom_view);
        titleView = (TextView) findViewById(R.id.photo_title);
        captionView = (TextView) findViewById(R.id.caption);
        menuButton = findViewById(R.id.photo_menu_button);
        toggleButton = findViewById(R.id.photo_toggle_button);
        dismissButton = findViewById(R.id.photo_dismiss_button);
        topBar = findViewById(R.id.photo_top_bar);
        bottomBar = findViewById(R.id.photo_bottom_bar);
        thumbnailView = (ImageView) findViewById(R.id.thumbnail);

        dismissButton.setOnClickListener(clickListener);
        toggleButton.setOnClickListener(clickListener);
        topBar.setOnClickListener(clickListener);
        bottomBar.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);

        // Starts from the source bitmap that showFragment set through setSourceBitmap, so
        // something is visible before a larger image arrives.
        zoomImageView.setImageBitmap(getSourceBitmap());
        // A tap on the image only brings the overlay back; unlike a tap on a bar, it never hides
        // it.
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!overlayVisible) {
                    setOverlayVisible(true);
                }
            }
        });

        setupSystemUiListeners(view);

        // Opening the menu cancels the hide timer, so closing it restarts the timer. The dismiss
        // override restarts it only while the overlay is visible, and the dismiss listener below
        // restarts it in any case.
        optionsMenu = new PopupMenu(menuButton.getContext(), menuButton) {
            @Override
            public void dismiss() {
                super.dismiss();
                if (overlayVisible) {
                    resetHideTimer();
                }
            }
        };
        // Item id 1 is the entry that onMenuItemSelected maps to share().
        optionsMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, 2131296550);
        optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuItemSelected(item);
            }
        });
        optionsMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                resetHideTimer();
            }
        });
        loadImage();
    }

    /**
     * Subclasses can override this to handle their own items; false leaves the click unhandled.
     */
    protected boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() ==1 ) {
            share();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start time for the timing sent in onPause.
        resumedAt = System.currentTimeMillis();
        resetHideTimer();
    }

    @Override
    public void onPause() {
        // Stops the hide while paused; onResume posts it again through resetHideTimer.
        ThreadUtil.getHandler().removeCallbacks(hideRunnable);
        super.onPause();
        // How long the photo was looked at, from resume to pause.
        App.coordinator.trackTiming(getString(2131297666), resumedAt);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getAnimatingViewId() {
        return R.id.photo_zoom_view;
    }

    @SuppressWarnings("deprecation")
    protected void loadImage() {
        // Starts low-profile, with the same flags setOverlayVisible(false) applies, matching
        // overlayVisible's initial false.
        applySystemUi(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE);

        Bundle args = getArguments();
        // Example: on a 1080x1920 screen maxSize is 1080, the shorter side, used as both width and
        // height limit.
        int maxSize = Math.min(BaseViewUtils.getScreenWidth(getActivity().getApplicationContext()),
                BaseViewUtils.getScreenHeight(getActivity().getApplicationContext()));

        // A localUrl argument skips the bundle URLs and loads that URI directly; the static show
        // methods here never set it.
        String url = (String) args.getSerializable("localUrl");
        if (url == null) {
            // Title and thumbnail start hidden; only the profile-photo branch turns the title back
            // on.
            titleView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            loadImageFromBundle(args, maxSize);
            ThreadUtil.postDelayed(new DelayedLoadTask(this), 500L);
        } else {
            imageUtils.load(zoomImageView, Uri.parse(url), maxSize);
        }
    }

    private void loadImageFromBundle(Bundle args, int maxSize) {
        // needs_post_init_fetch defaults to true when absent. A profile photo is fetched even when
        // the task says no further fetch is needed.
        boolean needsPostInitFetch = args.getBoolean("needs_post_init_fetch", true);
        boolean croppedCallback = args.getBoolean("isProfilePhoto", false);
        if (!needsPostInitFetch && !croppedCallback) {
            return;
        }
        String originalUrl = args.getString("originalUrl");
        String highResUrl = args.getString("highResUrl");
        String imageUrlToLoad = highResUrl;
        // Uses highResUrl unless an originalUrl exists and Wi-Fi is connected. Example: maxSize
        // 1080 becomes 0 if hasLargeMemory() holds, otherwise 2160.
        if (originalUrl != null && ConnectionUtil.isWifiConnected()) {
            imageUrlToLoad = originalUrl;
            // a size of 0 leaves the original image unscaled
            maxSize = hasLargeMemory() ? 0 : (int) (maxSize * 2f);
        }
        if (croppedCallback) {
            // Profile photos go through the disk cache under the "cropped" tag, with the result
            // handed to a CroppedImageCallback built from the cache, the URL and the zoom view.
            diskCache.getDrawable(imageUrlToLoad, maxSize, maxSize, "cropped", false, new CroppedImageCallback(diskCache, imageUrlToLoad, zoomImageView));
            String title = args.getString("title");
            if (StringUtils.isNotBlank(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            // Other photos use the cached loader, with the source bitmap as placeholder and no
            // animation.
            cachedImageLoader.setDrawableOnImageView(zoomImageView, imageUrlToLoad, maxSize, maxSize, 0, getSourceBitmap(), false, drawListener, HttpCachedImageLoader.noAnimOptions
                );
        }
    }

    /**
     * True only when the system reports no low-memory state and the app's memory class is at least
     * 150 MB. Both must hold before an unscaled original is loaded.
     */
    private static boolean hasLargeMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = App.get(ActivityManager.class);
        activityManager.getMemoryInfo(mi);
        return !mi.lowMemory && activityManager.getMemoryClass() >= 150;
    }

    /**
     * The same URI goes in as original and high-res, so loadImageFromBundle picks that URI whether
     * or not Wi-Fi is on.
     */
    public static void showPhoto(BaseActivity activity, Uri galleryUri, View actionBarView) {
        Bundle b = new Bundle();
        b.putString("originalUrl", galleryUri.toString());
        b.putString("highResUrl", galleryUri.toString());
        showDialog(activity, b, actionBarView, null);
    }

    /**
     * Only the bitmap is given, as the task's placeholder; the bundle carries no URLs.
     */
    public static void showBitmap(BaseActivity activity, Bitmap b, View actionBarView) {
        showDialog(activity, new Bundle(), actionBarView, b);
    }

    public static void showUrls(BaseActivity activity, String lowResUrl, String highResUrl, String originalUrl, String title, View actionBarView) {
        Bundle b = new Bundle();
        b.putString("lowResUrl", lowResUrl);
        b.putString("highResUrl", highResUrl);
        b.putString("originalUrl", originalUrl);
        b.putString("title", title);
        showDialog(activity, b, actionBarView, null);
    }

    public static void showUser(BaseActivity activity, User user, View actionBarView) {
        Bundle args = createUserArgs(user);
        showDialog(activity, args, actionBarView, null);
    }

    /**
     * A null user gives an empty bundle. Otherwise isProfilePhoto is set, which sends loading
     * through the cropped disk-cache path and shows the full name as title.
     */
    private static Bundle createUserArgs(User user) {
        Bundle b = new Bundle();
        if (user!=null) {
            b.putString("lowResUrl", user.smallUrl);
            b.putString("highResUrl", user.originalUrl);
            b.putString("originalUrl", user.originalUrl);
            b.putString("title", user.fullName());
            b.putBoolean("isProfilePhoto", true);
        }
        return b;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // A black drawable, created on first use and reused after that.
        if (placeholderDrawable == null) {
            placeholderDrawable = new ColorDrawable(0xFF000000);
        }
        return placeholderDrawable;
    }

    /**
     * A null activity is logged and reported, and nothing is shown. Otherwise the task picks a
     * first bitmap from the three URLs or the placeholder, and its callback calls showFragment.
     */
    protected static void showDialog(BaseActivity activity, Bundle b, View actionBarView, Bitmap placeholderBitmap) {
        if (activity==null) {
            Logger.error("Couldn't show DialogFragment, activity is NULL :/");
            ErrorReporting.report("Couldn't show DialogFragment, activity is NULL :/");
        } else {
            String originalUrl = b.getString("originalUrl");
            String highResUrl = b.getString("highResUrl");
            String lowResUrl = b.getString("lowResUrl");
            new CachedImageTask(activity, originalUrl, highResUrl, lowResUrl, placeholderBitmap,
                    (initialBitmap, needsPostInitFetch) -> showFragment(activity, b, actionBarView, initialBitmap, needsPostInitFetch)).execute();
        }
    }

    /**
     * Shows the dialog once the task has picked the first bitmap; the app's injector decides which
     * photo dialog class is created.
     */
    private static void showFragment(BaseActivity activity, Bundle b, View actionBarView, Bitmap initialBitmap, boolean needsPostInitFetch) {
        // Written into b before b is handed to BaseDialogFragment.showFragment, so
        // loadImageFromBundle reads it back as an argument.
        b.putBoolean("needs_post_init_fetch", needsPostInitFetch);
        BasePhotoDialogFragment fragment = BaseDialogFragment.showFragment(activity, BasePhotoDialogFragment.class, "PHOTO", b);
        fragment.setSourceBitmap(initialBitmap);
        fragment.setSourceView(activity, actionBarView);
    }

    /**
     * Shares the first non-blank URL (original, then high-res, then low-res) with the title. url
     * is null when none is set.
     */
    public void share() {
        String title = getArguments().getString("title");
        String url = getImageUrl();
        imageUtils.shareMedia(getActivity(), url, title);
    }

    /**
     * Any Throwable, for example from missing arguments, is swallowed and gives null.
     */
    private String getImageUrl() {
        try {
            for (String id : new String[]{ "originalUrl", "highResUrl","lowResUrl"}) {
                String str = getArguments().getString(id);
                if (StringUtils.isNotBlank(str)) {
                    return str;
                }
            }
        } catch (Throwable t) {}
        return null;
    }

    /**
     * Restarts the 5000 ms hide whatever overlayVisible is; removing first keeps a single hide
     * pending.
     */
    final void resetHideTimer() {
        Handler h = ThreadUtil.getHandler();
        h.removeCallbacks(hideRunnable);
        h.postDelayed(hideRunnable, 5000);
    }

    private void setupSystemUiListeners(View view) {
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only a value of 0 counts as visible. State is set here directly, not through
                // setOverlayVisible, so the bars also follow system UI changes made outside this
                // class.
                overlayVisible = visibility == 0;
                animateControls();
                if (overlayVisible) {
                    resetHideTimer();
                }
            }
        });
        hideListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips the hide if the fragment is detached, or if the overlay was shown again
                // before the slide-out ended, so a late callback cannot hide bars meant to be
                // visible.
                if (!isAdded() || overlayVisible) {
                    return;
                }
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
        };

        // Left empty on purpose. A ViewPropertyAnimator keeps its listener between animations, so
        // setting this on show replaces hideListener; otherwise a finished show would still run
        // the hide code.
        showListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        };
    }

    /**
     * Ignored while finishing or when nothing changes. Example: true from hidden sets the flag,
     * applies visibleFlag, slides the bars in and schedules hideRunnable for 5000 ms. false
     * applies low-profile, slides them out and only cancels the timer.
     */
    void setOverlayVisible(boolean visible) {
        if (isFinishing() || overlayVisible == visible) {
            return;
        }
        overlayVisible = visible;
        applySystemUi(visible ? visibleFlag : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        animateControls();
        Handler handler = ThreadUtil.getHandler();
        handler.removeCallbacks(hideRunnable);
        if (visible) {
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    @SuppressWarnings("deprecation")
    private void applySystemUi(int uiVisibilityFlag) {
        // getView() is null before the view exists and after it is destroyed; the flags are then
        // dropped.
        View v = getView();
        if (v != null) {
            v.setSystemUiVisibility(uiVisibilityFlag);
        }
    }

    /**
     * Reads overlayVisible, so callers set it first. On show, each bar starts one height
     * off-screen and slides to 0; on hide, it slides back off and hideListener sets it GONE.
     * Before layout getHeight() is 0, so there is no visible slide.
     */
    private void animateControls() {
        if (overlayVisible) {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            topBar.setTranslationY(-topBar.getHeight());
            topBar.animate().translationY(0).setListener(showListener);
            bottomBar.setTranslationY(bottomBar.getHeight());
            bottomBar.animate().translationY(0).setListener(showListener);
        } else {
            topBar.animate().translationY(-topBar.getHeight()).setListener(hideListener);
            bottomBar.animate().translationY(bottomBar.getHeight()).setListener(hideListener);
        }
    }

/**
 * Outcome of handleClick that tells clickListener whether to leave the overlay, hide it, or toggle
 * it.
 */
public enum ClickEventResult {
        DO_NOTHING,
        HIDE_OVERLAY,
        NOT_HANDLED
    }
}

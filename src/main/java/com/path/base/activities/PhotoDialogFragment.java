package com.path.base.activities;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.path.base.util.ThreadUtil;
import com.path.base.views.widget.LongClickListener;
import com.path.dialogs.MomentMenu;
import com.path.server.path.model2.Moment;
import com.path.views.PathVideoControlView;

/**
 * Photo dialog for a moment: pages through the moment's photos, fades its bars with an animator
 * that also slides them clear of the system insets, and opens the moment menu on a long press.
 */
public class PhotoDialogFragment extends BasePhotoDialogFragment {
    Moment moment;
    PathVideoControlView videoControlView;
    View actionBar;
    View bottomContainer;
    View modifiableLayout;
    ValueAnimator visibilityAnimator;
    float overlayAlpha = 1f;
    int topInset;
    int bottomInset;
    int bottomHeight;
    long lastToggleMillis;
    Integer initialPhotoIndex;
    final MomentMenu momentMenu = new MomentMenu();
    final View.OnClickListener contentClickListener = new PhotoClickListener(this);
    final LongClickListener gestureListener = new PhotoViewLongClickListener(this);
    private final Runnable autoHideRunnable = new PhotoAutoHideRunnable(this);
    private PhotoPagerAdapter pagerAdapter;
    private ViewPager pager;
    private Bitmap bitmap;

    public PhotoDialogFragment() {
    }

    @Override
    public void onViewBound(View view, Bundle savedInstanceState) {
        super.onViewBound(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("photo_index")) {
            initialPhotoIndex = args.getInt("photo_index");
        }

        actionBar = topBar;
        bottomContainer = bottomBar;
        bottomContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> bottomHeight = bottom - top);

        // The pages take the place of the single image view.
        ViewGroup parent = (ViewGroup) zoomImageView.getParent();
        pager = new ViewPager(getContext());
        parent.addView(pager, parent.indexOfChild(zoomImageView) + 1, zoomImageView.getLayoutParams());
        zoomImageView.setVisibility(View.GONE);
        pagerAdapter = new PhotoPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.setOnLongClickListener(new PhotoLongClickListener(this));
        modifiableLayout = pager;

        view.setOnApplyWindowInsetsListener((v, insets) -> {
            topInset = insets.getSystemWindowInsetTop();
            bottomInset = insets.getSystemWindowInsetBottom();
            return insets;
        });

        visibilityAnimator = ValueAnimator.ofFloat(overlayAlpha, overlayAlpha);
        visibilityAnimator.addUpdateListener(new PhotoLayoutUpdateListener(this));
        visibilityAnimator.addUpdateListener(animator -> {
            actionBar.setAlpha(overlayAlpha);
            bottomContainer.setAlpha(overlayAlpha);
        });

        String momentId = args != null ? args.getString("momentId") : null;
        if (momentId != null) {
            new MomentLoadTask(this, getActivity(), momentId).execute();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    boolean runEnterAnimation() {
        return hasSourceView();
    }

    boolean hasPhotos() {
        return moment != null && moment.getPhotoForDisplay() != null
                && moment.getPhotoForDisplay().photos != null
                && !moment.getPhotoForDisplay().photos.isEmpty();
    }

    /**
     * Rebuilds the pages for the loaded moment and opens the requested photo when it exists.
     */
    void bindMoment() {
        if (pagerAdapter == null) {
            return;
        }
        pagerAdapter.notifyDataSetChanged();
        if (initialPhotoIndex != null && initialPhotoIndex < pagerAdapter.getCount()) {
            pager.setCurrentItem(initialPhotoIndex, false);
        }
    }

    /**
     * Fades the bars in or out. A shown overlay hides itself again after hideDelayMillis.
     */
    void setOverlayVisible(boolean visible, boolean animate, int hideDelayMillis) {
        if (visibilityAnimator == null) {
            return;
        }
        lastToggleMillis = System.currentTimeMillis();
        overlayVisible = visible;
        Handler handler = ThreadUtil.getHandler();
        handler.removeCallbacks(autoHideRunnable);

        visibilityAnimator.cancel();
        visibilityAnimator.removeAllListeners();
        visibilityAnimator.setFloatValues(overlayAlpha, visible ? 1f : 0f);
        visibilityAnimator.setDuration(animate ? 300 : 0);
        if (visible) {
            actionBar.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            if (hideDelayMillis > 0) {
                handler.postDelayed(autoHideRunnable, hideDelayMillis);
            }
        } else {
            visibilityAnimator.addListener(new PhotoHideAnimatorListener(this));
        }
        visibilityAnimator.start();
    }
}

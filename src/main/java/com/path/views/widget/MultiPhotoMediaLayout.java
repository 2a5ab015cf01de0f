/*
 * Shows a moment's photos as swipeable pages with dot indicators, and in feed state draws rounded
 * corners over the pager. The constructor inflates the layout, sets up the corner helper and binds
 * the child views. bind builds a fresh adapter, restores the last seen page and styles the dots
 * for feed or other states. onLayout keeps the corner bounds matched to the pager and dispatchDraw
 * paints the corners after the children. Size, fast-scrolling and click calls go to whichever item
 * the adapter reports as current, so they depend on bind having created an adapter.
 */
package com.path.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.graphics.RectF;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.SwipeLimitedViewPager;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.util.CommonsViewUtils;
import com.path.dialogs.MomentMenu;
import com.path.server.path.model2.Moment;
import com.path.views.PagerDotView;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

/**
 * Hosts photos in {@link SwipeLimitedViewPager}.
 *
 * Attaches {@link RoundCornersHelper} for rounded corners on feed mode.
 */
public class MultiPhotoMediaLayout extends RelativeLayout implements OnClickListener, OnLongClickListener {

    @BindView(R.id.vertical_photo_container) public LinearLayout photoContainer;
    @BindView(R.id.multi_photo_container) public SwipeLimitedViewPager viewPager;
    /**
     * Created in the constructor rather than bound; bind sets its color in feed state and every
     * layout pass sets its bounds.
     */
    public RoundCornersHelper clipHelper;

    @BindView(R.id.pager_dot_view) PagerDotView pagerDot;
    @BindView(R.id.dots_container) RelativeLayout dotsContainer;

    Moment moment;
    Context context;
    MultiPhotoPagerAdapter pagerAdapter;
    private int screenWidth;

    /**
     * Page restored by bind: the moment's last seen index, capped at the adapter's last page.
     */
    int pageIndex;
    int spacing;

    final View.OnClickListener clickListener = new GestureListener(this);
    View.OnLongClickListener longClickListener = new PhotoLongClickListener(this);

    int width, height;

    ImageDrawableSetter mediaCallbacks;
    OnClickListener mediaClickListener;
    MomentMediaPartialLayout.State state;
    MomentMenu mediaHelper = new MomentMenu();

    public MultiPhotoMediaLayout(Context context) {
        this(context, null, 0);
    }

    public MultiPhotoMediaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ButterKnife.bind has to come after the inflate call, because the bound fields refer to views
     * that the inflated layout adds to this group.
     */
    public MultiPhotoMediaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.multi_photo_media_layout, this, true);
        clipHelper = RoundCornersHelper.create(this, null, 0);
        clipHelper.setRadius((float) getResources().getDimensionPixelSize(R.dimen.corners_radius_feed_photo));

        ButterKnife.bind(this);
        screenWidth = Math.round(BaseViewUtils.getScreenWidth(context));
        spacing = CommonsViewUtils.dpToPx(5.0f);
    }

    public void reset() {

    }

    /**
     * Each call replaces the adapter, so no pages are reused from an earlier moment. If the moment
     * has neither a photo nor a video, the method stops after storing its arguments and leaves the
     * pager, adapter and dots as they were.
     */
    public void bind(final Moment pMoment, ImageDrawableSetter mediaCallbacks, MomentMediaPartialLayout.State state, OnClickListener mediaClickListener, OnLongClickListener mediaLongClickListener) {
        moment = pMoment;
        this.state = state;
        this.mediaCallbacks = mediaCallbacks;
        this.mediaClickListener = mediaClickListener;
        if (state == MomentMediaPartialLayout.State.feed) {
            clipHelper.setColor(ContextCompat.getColor(context, R.color.path_beige_background));
        }
        if (moment.getPhotoForDisplay() == null && moment.getVideoForDisplay() == null) {
            return;
        }
        viewPager.setVisibility(VISIBLE);
        pagerAdapter = new MultiPhotoPagerAdapter(this, getContext());
        viewPager.setAdapter(pagerAdapter);
        pagerDot.bindViewPager(viewPager);
        // Keeps the restored page at a valid index that is never below 0. With 3 pages and a last
        // seen index of 5, dotIndex is 2 and pageIndex becomes 2; with 0 pages both are 0.
        int dotIndex = pagerAdapter.getCount() - 1 < 0 ? 0 : pagerAdapter.getCount() - 1;
        pageIndex = Math.min(dotIndex, pMoment.multiPhotoLastSeenIndex);
        // Keeps every photo page alive off screen, so 4 photos give a limit of 4; a single photo
        // or a video gives 1.
        viewPager.setOffscreenPageLimit(hasMultiplePhotos() ? moment.getPhotoForDisplay().photos.size() : 1);
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this, pMoment));
        viewPager.setCurrentItem(pageIndex);

        if (hasMultiplePhotos()) {
            dotsContainer.setVisibility(VISIBLE);
            pagerDot.setVisibility(VISIBLE);
            pagerDot.setDotRadius(CommonsViewUtils.dpToPx(2.5f));
            if (state == MomentMediaPartialLayout.State.feed) {
                pagerDot.setDotColor(ContextCompat.getColor(getContext(), R.color.pager_dot_selected_on_beige));
                pagerDot.setDotColorDim(ContextCompat.getColor(getContext(), R.color.pager_dot_unselected_on_beige));
                dotsContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            } else {
                pagerDot.setDotColor(ContextCompat.getColor(getContext(), R.color.pager_dot_selected_on_white));
                pagerDot.setDotColorDim(ContextCompat.getColor(getContext(), R.color.pager_dot_unselected_on_white));
                dotsContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            // Syncs the highlighted dot with the page restored above, because the dots are styled
            // only after setCurrentItem.
            pagerDot.onPageSelected(viewPager.getCurrentItem());
        } else {
            dotsContainer.setVisibility(GONE);
            pagerDot.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The bounds follow the pager's size from the layout origin, so the corners track the
        // pager rather than the whole layout.
        clipHelper.setBounds(new RectF(0, 0, viewPager.getWidth(), viewPager.getHeight()));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // state stays null until bind, so no corners are drawn before then. Drawing after super
        // places the corners over the children.
        if (state == MomentMediaPartialLayout.State.feed) {
            clipHelper.draw(canvas);
        }
    }

    public boolean hasMultiplePhotos() {
        // True only when the moment, its display photo and that photo's list all exist and the
        // list holds at least two entries.
        return !(moment == null || moment.getPhotoForDisplay() == null || moment.getPhotoForDisplay().photos == null || moment.getPhotoForDisplay().photos.size() <= 1);
    }

    /**
     * Changes the pager's layout height without requesting a layout. If there is a current page,
     * it gets the new width and height. Returns the height read back from the layout params.
     */
    public int setViewPagerHeight(int horizontal, int vertical) {
        width = horizontal;
        height = vertical;
        viewPager.getLayoutParams().height = height;
        height = viewPager.getLayoutParams().height;
        if (pagerAdapter != null && pagerAdapter.getCurrentItemLayout() != null) {
            pagerAdapter.getCurrentItemLayout().setFixedSize(horizontal, height);
        }
        return height;
    }

    public void setFastScrollingMode(boolean isScrolling) {
        if (pagerAdapter != null && pagerAdapter.getCurrentItemLayout() != null) {
            pagerAdapter.getCurrentItemLayout().setFastScrollingMode(isScrolling);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long click is replayed on the current page's view, and the method returns false when
        // there is no such view.
        if (pagerAdapter.getCurrentItemView() != null) {
            return pagerAdapter.getCurrentItemView().performLongClick();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (pagerAdapter.getCurrentItemView() != null) {
            pagerAdapter.getCurrentItemView().performClick();
        }
    }
}

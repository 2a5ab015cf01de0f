/*
 * Supplies the editor's ViewPager with one page per EditablePhoto in activity.items. Pages are
 * cached in holders keyed by media id, so a page instantiated again after destroyItem reuses its
 * view and capture context; destroyItem frees only the GPU image. setPrimaryItem tracks the page
 * in view and syncs the toolbar buttons and pickers to it. It also aligns the crop button and
 * pager dots to that page's image through updateCropButtonPosition.
 */
package com.path.camera;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.path.base.util.ThreadUtil;
import com.path.common.util.CommonsViewUtils;

import java.util.HashMap;

class PhotoPagerAdapter extends PagerAdapter {
    final MultiPhotoEditActivity activity;
    PhotoView2 currentView;
    CapturedMedia currentContext;
    final HashMap<Integer, PhotoPageHolder> holders = new HashMap<>();
    int lastLeft = -1;
    int lastBottom = -1;

    PhotoPagerAdapter(MultiPhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null items list means zero pages.
        return activity.items != null ? activity.items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are re-instantiated after the items change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // The page key is the FrameLayout container that instantiateItem adds and returns.
        return o == v;
    }

    public void releaseCaptures(){
        // Releases the capture context of each PhotoView child of photoContainer; other children
        // are skipped.
        int count = activity.photoContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = activity.photoContainer.getChildAt(i);
            if(child instanceof PhotoView){
                ((PhotoView) child).getCaptureContext().release();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView2 view;
        CapturedMedia context;
        FrameLayout containerView;
        EditablePhoto item = activity.items.get(position);
        // The media id is the cache key, so two items with the same id share one holder, view and
        // context.
        int hash = item.mediaInfo.getId();

        if (holders.containsKey(hash)) {
            view = holders.get(hash).view;
            context = holders.get(hash).context;
            // A cached view's parent is its holder's FrameLayout, which is reused as the page.
            containerView = (FrameLayout) view.getParent();
        } else {
            PhotoPageHolder holder = new PhotoPageHolder(this, hash, item);
            holders.put(hash, holder);
            context = holder.context;
            view = holder.view;
            containerView = holder.container;
        }

        // setupViews runs on every instantiation, cached or new, and binds the view to its context
        // before the page is added.
        view.setupViews(context);
        container.addView(containerView);
        return containerView;
    }

    public void refreshHolders() {
        if (activity.items == null) {
            return;
        }
        // Creates holders ahead of time for items not yet cached. Existing holders are kept, and
        // holders for items no longer in the list are not removed.
        for (EditablePhoto item : activity.items) {
            int hash = item.mediaInfo.getId();
            if (!holders.containsKey(hash)) {
                PhotoPageHolder holder = new PhotoPageHolder(this, hash, item);
                holders.put(hash, holder);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object object) {
        // The PhotoView2 is child 0 of the page container. Only its GPU image is deleted; the
        // holder stays in the cache for reuse.
        PhotoView2 pane = (PhotoView2) ((ViewGroup) object).getChildAt(0);
        pane.gpuImageView.getGPUImage().deleteImage();
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (currentView == object) {
            return;
        }
        currentView = (PhotoView2) ((ViewGroup) object).getChildAt(0);
        currentContext = currentView.getCaptureContext();
        // Crop button alignment is posted through ThreadUtil.post2 instead of running here.
        ThreadUtil.post2(() -> reapplyCurrent());

        // The toolbar follows the new page: stickers is selected if the layer is non-empty,
        // filters if the filter is not the default, and edit if a GPU filter is set.
        activity.photoStickerButton.setSelected(!currentContext.getStickerLayer().isEmpty());
        activity.photoFilterButton.setSelected(!FilterManager.getInstance().isDefaultFilter(currentContext.getFilter()));
        activity.photoEditButton.setSelected(currentContext.hasGpuFilter());

        // The filter picker is resynced to the page's filter only while it is visible.
        if (activity.filterPicker.getVisibility() == View.VISIBLE && currentContext != null) {
            activity.filterPicker.setSelectedFilter(currentContext.getFilter(), false);
        }
        activity.photoEffectPicker2.bind(currentContext, activity.effectCallback);
        // The first primary page enters photo editing mode when no mode has been set yet.
        if (activity.uiMode == null) {
            activity.setUiMode(MultiPhotoEditActivity.UiMode.PhotoEditing);
        }
    }

    private void reapplyCurrent() {
        updateCropButtonPosition(currentView);
    }

    /**
     * Moves the crop button so its bottom and left edges meet the image's bottom-left corner, and
     * places the pager dots' bottom 20 dp below the image bottom. Margins shift by the difference,
     * e.g. image bottom 900 and button bottom 950 add 50 to bottomMargin. lastLeft and lastBottom
     * skip the work when the image edges have not moved since the last call.
     */
    protected void updateCropButtonPosition(PhotoView2 view) {
        int[] coords = new int[2];
        if(view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view.getParent();
            container.getLocationInWindow(coords);
            // only align while the page sits at the left edge of the window
            if (coords[0] == 0) {
                view.gpuImageView.getLocationInWindow(coords);
                int bottom = coords[1] + view.gpuImageView.getHeight();
                int left = coords[0];

                if (lastBottom != bottom || left != lastLeft) {
                    lastBottom = bottom;
                    lastLeft = left;
                    activity.cropButton.getLocationInWindow(coords);
                    int buttonBottom = coords[1] + activity.cropButton.getHeight();
                    int buttonLeft = coords[0];

                    if (bottom != buttonBottom) {
                        ((ViewGroup.MarginLayoutParams)activity.cropButton.getLayoutParams()).bottomMargin += (buttonBottom - bottom);
                        activity.cropButton.requestLayout();
                    }

                    if (left != buttonLeft) {
                        ((ViewGroup.MarginLayoutParams)activity.cropButton.getLayoutParams()).leftMargin += (left - buttonLeft);
                        activity.cropButton.requestLayout();
                    }

                    activity.pagerDotView.getLocationInWindow(coords);
                    int dotBottom = coords[1] + activity.pagerDotView.getHeight();
                    // dpToPx converts the 20 dp gap into pixels for the current display.
                    int viewBottom = bottom + CommonsViewUtils.dpToPx(20.0F);

                    if (dotBottom != viewBottom) {
                        ((ViewGroup.MarginLayoutParams)activity.pagerDotView.getLayoutParams()).topMargin += (viewBottom - dotBottom);
                        activity.pagerDotView.requestLayout();
                    }
                }
            }
        }
    }
}

/*
 * Adjusts a view's padding or margins so its content clears the system bars, using the insets
 * given to setInsets plus per-view offsets and the measured heights of anchor views. Static sparse
 * arrays keyed by view id hold the offsets, anchor ids and dirty flags, so the static setters can
 * reach a view by its id, and a real view id is required. Inset and offset changes, anchor layouts
 * and attaches mark the view dirty. apply() then turns the last insets into padding (mode 0) or
 * margins (modes 1 and 2) and clears the flag. Detaching drops the view's static entries and its
 * anchor listeners.
 */
package com.path.base.views.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.path.Styleables;
import com.path.base.activities.StickerKeyboardDialogFragment;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.SystemBarTinter;
import com.path.base.views.chooser.ChooserLayout;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;

import java.lang.ref.WeakReference;

public class FitsSystemWindowsHelper implements View.OnAttachStateChangeListener, View.OnLayoutChangeListener {

    /**
     * Static tables keyed by view id hold the explicit pixel offsets, the anchor view ids and the
     * dirty flag that apply() checks. An entry stays until its view detaches.
     */
    private static final SparseIntArray topOffsets = new SparseIntArray();
    private static final SparseIntArray bottomOffsets = new SparseIntArray();
    private static final SparseIntArray topAnchorIds = new SparseIntArray();
    private static final SparseIntArray bottomAnchorIds = new SparseIntArray();
    private static final SparseBooleanArray dirtyFlags = new SparseBooleanArray();
    /**
     * Holds the last non-empty insets seen by any helper and is shared by all views;
     * isKeyboardShown and getVisibleBottom read its bottom.
     */
    private static final Rect screenInsets = new Rect();

    private View view;
    private WeakReference<View> topAnchorRef;
    private WeakReference<View> bottomAnchorRef;

    /**
     * baseMargins holds the layout margins captured on the first attach, which margin modes add
     * to. paddings holds the padding read at construction, which padding mode adds to. lastInsets
     * holds the insets most recently recorded for this view.
     */
    private final Rect baseMargins = new Rect();
    private final Rect paddings = new Rect();
    private final Rect lastInsets = new Rect();

    private int viewId;
    private int mode; // -1 -> none, 0 -> padding (default for ListViews & ScrollViews), 1 -> margin, 2 -> margin without the top inset when both top and bottom are set
    private int edgeFlags; // bit 1 -> top edge, bit 2 -> bottom edge
    private boolean clipToPadding = false;
    private boolean applyBottomInset = true;
    private boolean ignoreInsets;
    private boolean baseMarginsRead;

    private int topInset;
    private int bottomInset;
    private int topInsetExtra;
    private int bottomInsetExtra;

    /**
     * Each value is an anchor's height plus its margins and its own anchor offset, keyed by this
     * view's id and added to the top or bottom amount in applyOffsets.
     */
    private final SparseIntArray topAnchorOffsets = new SparseIntArray();
    private final SparseIntArray bottomAnchorOffsets = new SparseIntArray();
    /**
     * Gives the minimum room wanted below the view's bottom; apply() adds only the part not
     * already covered by the space under the view.
     */
    private int extraBottom = 0;

    public static FitsSystemWindowsHelper create(View view, AttributeSet attrs, int defAttrsRes) {
        return new FitsSystemWindowsHelper(view, attrs, defAttrsRes);
    }

    public static FitsSystemWindowsHelper forView(View view) {
        if(view instanceof HasFitsSystemWindowsHelper) {
            return ((HasFitsSystemWindowsHelper)view).getFitsSystemWindowsHelper();
        }
        return null;
    }

    /**
     * Stores the offset and requests a layout only when it differs from the stored value, so
     * repeated equal calls do nothing. A view without an id, or an offset equal to NO_ID (-1),
     * throws.
     */
    private static void putOffset(View view, int offset, SparseIntArray offsets) {
        int id = view.getId();
        if(id == View.NO_ID || offset == View.NO_ID) {
            throw new RuntimeException("View must have an id!");
        }
        if(offset != offsets.get(id, View.NO_ID)) {
            offsets.put(id, offset);
            dirtyFlags.put(id, true);
            view.requestLayout();
        }
    }

    public static void setTopOffset(View view, int offset) {
        putOffset(view, offset, topOffsets);
    }

    /**
     * Records only the anchor's id. The anchor is looked up and measured when this view attaches,
     * or on its next layout through checkAnchors.
     */
    public static void setTopAnchor(View view, View anchor) {
        if(anchor == null) {
            return;
        }
        putOffset(view, anchor.getId(), topAnchorIds);
    }

    public static void setBottomOffset(View view, int offset) {
        putOffset(view, offset, bottomOffsets);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isKeyboardShown(Context context) {
        SystemBarTinter tinter = SystemBarTinter.getInstance(context);

        // Counts the keyboard as shown when the sticker keyboard is showing or when the last
        // bottom inset exceeds 100dp plus the navigation height. For example, if 100dp comes to
        // 200 px and the navigation height is 48 px, a bottom inset above 248 px counts.
        boolean hasEnoughBottomSpace = screenInsets.bottom > BaseViewUtils.dpToPx(100.0F) + (tinter != null ? tinter.getNavigationHeight(false) : 0);
        return StickerKeyboardDialogFragment.isShowing(context) || hasEnoughBottomSpace;
    }

    public static int getVisibleBottom(Context context, boolean considerBottomInset) {
        SystemBarTinter tinter = SystemBarTinter.getInstance(context);
        // Returns the last bottom inset, minus the navigation height only when asked and when a
        // tinter exists.
        return considerBottomInset && tinter != null ? screenInsets.bottom - tinter.getNavigationHeight(false) : screenInsets.bottom;
    }

    public FitsSystemWindowsHelper(View view, AttributeSet attrs, int defAttrsRes) {
        this.view = view;
        view.addOnLayoutChangeListener(this);
        view.addOnAttachStateChangeListener(this);
        viewId = view.getId();

        boolean hasInitialInset = false;
        // ListView, ScrollView and RecyclerView stop clipping to their padding, so content can
        // scroll under the added padding. The clipToPadding flag then makes padding mode (0) on
        // both edges (flags 3) the attribute defaults below.
        if(view instanceof ListView || view instanceof ScrollView || view instanceof RecyclerView) {
            ((ViewGroup)view).setClipToPadding(false);
            clipToPadding = true;
        }

        // The padding from the layout is the base that mode 0 adds insets to.
        paddings.left = view.getPaddingLeft();
        paddings.top = view.getPaddingTop();
        paddings.right = view.getPaddingRight();
        paddings.bottom = view.getPaddingBottom();

        if(attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = view.getContext().obtainStyledAttributes(attrs, Styleables.FitsSystemWindowsHelper, defAttrsRes, 0);

                mode = typedArray.getInt(7, clipToPadding ? 0 : -1);
                edgeFlags = typedArray.getInt(8, clipToPadding ? 3 : 0);

                int offset;
                // Pixel offsets go through the static setters, which also mark the view dirty and
                // request a layout. Anchor ids are stored directly, without a layout request.
                offset = typedArray.getDimensionPixelSize(5, View.NO_ID);
                if(offset != View.NO_ID) {
                    setTopOffset(view, offset);
                }

                offset = typedArray.getDimensionPixelSize(3, View.NO_ID);
                if(offset != View.NO_ID) {
                    setBottomOffset(view, offset);
                }

                offset = typedArray.getResourceId(6, View.NO_ID);
                if(offset != View.NO_ID) {
                    topAnchorIds.put(viewId, offset);
                }

                offset = typedArray.getResourceId(4, View.NO_ID);
                if(offset != View.NO_ID) {
                    bottomAnchorIds.put(viewId, offset);
                }

                hasInitialInset = typedArray.getBoolean(1, false);
                ignoreInsets = typedArray.getBoolean(2, false);
                // By default applyBottomInset is the opposite of ignoreInsets.
                applyBottomInset = typedArray.getBoolean(0, !ignoreInsets);
                // Mode 2 forces the bottom edge only and turns off the minimum clamps in
                // applyOffsets.
                if(mode == 2) {
                    edgeFlags = 2;
                    applyBottomInset = false;
                }
            } finally {
                if(typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        // Bar heights are cached once. Without a tinter they all stay 0, so the minimum clamps in
        // applyOffsets have no effect.
        SystemBarTinter tinter = SystemBarTinter.getInstance(view.getContext());
        if(tinter != null) {
            topInset = tinter.getStatusBarHeight(true);
            bottomInset = tinter.getStatusBarHeight(false);
            topInsetExtra = tinter.getNavigationHeight(true);
            bottomInsetExtra = tinter.getActionBarHeight(true);
        } else {
            Logger.error("No NavigationHelper available, maybe something is wrong? :/ context: %s", view.getContext().getClass().getCanonicalName());
        }

        // Starts from the insets an earlier view already received, so a new view is adjusted
        // before its own setInsets call.
        if(hasInitialInset) {
            applyScreenInsets();
        }
        if(applyBottomInset) {
            // Marks the view dirty so apply() runs even if an earlier helper with the same id left
            // the flag cleared.
            dirtyFlags.put(viewId, true);
        }
        apply();
    }

    /**
     * Tests that all four sides are zero. Unlike Rect.isEmpty, which tests width and height, an
     * insets rect such as (0,24,0,0) counts as non-empty here.
     */
    private boolean isEmptyRect(Rect rect) {
        return rect.left == 0 && rect.right == 0 && rect.top == 0 && rect.bottom == 0;
    }

    /**
     * Does nothing until some view has recorded non-empty insets.
     */
    private void applyScreenInsets() {
        if(!isEmptyRect(screenInsets)) {
            lastInsets.set(screenInsets);
            dirtyFlags.put(viewId, true);
        }
    }

    /**
     * The offset is the anchor's top plus bottom base margins, plus its height (or its minimum
     * height before it is laid out), plus the offset the anchor gets from its own anchor on the
     * same side, so chained anchors stack. For example, 8 px of margins, 56 px of height and 40 px
     * inherited give 104. Throws if this view has no id.
     */
    private void measureAnchor(View anchor, SparseIntArray offsets) {
        if(viewId == View.NO_ID) {
            throw new RuntimeException("View must have an ID!");
        }

        int margins = 0;
        int existing = 0;

        FitsSystemWindowsHelper helper = FitsSystemWindowsHelper.forView(anchor);
        if(helper != null) {
            margins = helper.baseMargins.top + helper.baseMargins.bottom;
            SparseIntArray anchorOffsets = (offsets == topAnchorOffsets) ? helper.topAnchorOffsets : helper.bottomAnchorOffsets;
            existing = anchorOffsets.get(helper.viewId, 0);
        }
        int anchorHeight = anchor.getHeight() > 0 ? anchor.getHeight() : BaseViewUtils.getMinimumHeightCompat(anchor);
        offsets.put(viewId, margins + anchorHeight + existing);
        dirtyFlags.put(viewId, true);
    }

    /**
     * Replaces the base padding that mode 0 adds insets to. Nothing is reapplied until the view is
     * next marked dirty.
     */
    public void setTopInset(int inset) {
        paddings.top = inset;
    }

    public void setBottomInset(int inset) {
        paddings.bottom = inset;
    }

    /**
     * Stores the value and applies it at once; apply() turns it into extra bottom padding or
     * margin.
     */
    public void setExtraBottom(int extraBottom) {
        this.extraBottom = extraBottom;
        dirtyFlags.put(viewId, true);
        apply();
    }

    /**
     * Non-empty insets become the shared screen insets for all helpers. This view reapplies only
     * when the insets differ from its last ones, and empty insets still replace lastInsets, which
     * removes the adjustment.
     */
    public void setInsets(Rect insets) {

        if(ignoreInsets) {
            return;
        }
        if(!isEmptyRect(insets)) {
            FitsSystemWindowsHelper.screenInsets.set(insets);
        }

        if(!lastInsets.equals(insets)) {
            lastInsets.set(insets);
            dirtyFlags.put(viewId, true);
            apply();
        }
        // in margin mode the insets are consumed, so we return an empty rect to keep parent views from applying them again
        if(mode == 1) {
            insets.set(0, 0, 0, 0);
        }
    }

    /**
     * True only when all bits of edgeFlag are set; 1 is the top edge and 2 the bottom edge.
     */
    private boolean hasEdgeFlag(int edgeFlag) {
        return (edgeFlags & edgeFlag) == edgeFlag;
    }

    /**
     * Turns raw insets into the final amount for each edge, in this order: the mode 2 rule, the
     * minimum clamps, the offsets, then edge masking. Masking comes last, so a disabled edge ends
     * at 0 whatever offsets were added.
     */
    private void applyOffsets(Rect rect) {
        if(mode == 2) {
            // When both insets are present, the top is dropped and topInsetExtra is taken off the
            // bottom. For example, top 24, bottom 144 and topInsetExtra 48 give top 0 and bottom
            // 96.
            if(rect.top > 0 && rect.bottom > 0) {
                rect.top = 0;
                rect.bottom = Math.max(0, rect.bottom - topInsetExtra);
            }
        }
        if(applyBottomInset) {
            // Clamps the top to at least topInset + bottomInsetExtra, even when the insets are
            // empty. For example, with 24 and 56, a top of 0 becomes 80. In portrait, the bottom
            // is likewise raised to at least topInsetExtra.
            if(rect.top < (topInset + bottomInsetExtra)) {
                rect.top = topInset + bottomInsetExtra;
            }
            if (rect.bottom < topInsetExtra && BaseViewUtils.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                rect.bottom = topInsetExtra;
            }

            // A ChooserLayout on API 22 and up gets no bottom inset whenever topInsetExtra is
            // nonzero.
            if(topInsetExtra > 0 && view instanceof ChooserLayout) {
                if(SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                    rect.bottom = 0;
                }
            }
        }

        rect.top += topOffsets.get(viewId, 0) + topAnchorOffsets.get(viewId, 0);
        rect.bottom += bottomOffsets.get(viewId, 0) + bottomAnchorOffsets.get(viewId, 0);

        if(!hasEdgeFlag(1)) {
            rect.top = 0;
        }
        if(!hasEdgeFlag(2)) {
            rect.bottom = 0;
        }
    }

    /**
     * Ids with no entry count as dirty (the default is true), so a view's first call always
     * applies. The extra bottom is reduced by the space already below the view, screenHeight -
     * botDelta. For example, a 1920 px screen, a view bottom of 1800 in margin mode and an
     * extraBottom of 300 give max(0, 300 - 120) = 180.
     */
    private void apply() {
        if(!dirtyFlags.get(viewId, true)) {
            return;
        }
        Rect rect = new Rect(lastInsets);
        applyOffsets(rect);

        // Before KitKat, the screen height used excludes bottomInset and topInsetExtra.
        int screenHeight = SdkVersion.isSdkBefore(Build.VERSION_CODES.KITKAT) ? BaseViewUtils.getScreenHeight(view.getContext()) - bottomInset - topInsetExtra : BaseViewUtils.getScreenHeight(view.getContext());
        // In padding mode, the inset padding is taken off the view's bottom because it already
        // lies inside the view.
        int botDelta = mode == 0 ? view.getBottom() - (rect.top + rect.bottom) : view.getBottom();
        final int adjustedBottom = extraBottom > 0 ? Math.max(0, extraBottom - (screenHeight - botDelta)) : 0;

        switch (mode) {
            case 0: {
                if(SdkVersion.isSdkBefore(Build.VERSION_CODES.JELLY_BEAN)) {
                    // padding is applied later on the view's message queue
                    view.post(() -> applyPadding(rect, adjustedBottom));
                } else {
                    // Adds the right and bottom insets to the padding as well; the left padding
                    // keeps its base value in this mode.
                    view.setPadding(paddings.left, paddings.top + rect.top, paddings.right + rect.right, paddings.bottom + rect.bottom + adjustedBottom);
                }
                break;
            }
            case 1:
            case 2: {
                // handle margins
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A view whose layout params have no margins gets no change, yet it is still
                // marked clean below.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                    marginParams.leftMargin = baseMargins.left + rect.left;
                    marginParams.topMargin = baseMargins.top + rect.top;
                    marginParams.rightMargin = baseMargins.right + rect.right;
                    marginParams.bottomMargin = baseMargins.bottom + rect.bottom + adjustedBottom;
                    view.setLayoutParams(marginParams);
                }
                break;
            }
        }
        // Once the flag is cleared, later calls return early until something marks the id dirty
        // again.
        dirtyFlags.put(viewId, false);
    }

    /**
     * Sets the same padding as the direct path, using the values captured when the runnable was
     * posted.
     */
    private void applyPadding(Rect rect, int extraBottom) {
        view.setPadding(paddings.left, paddings.top + rect.top, paddings.right + rect.right, paddings.bottom + rect.bottom + extraBottom);
    }

    /**
     * Resolves anchors lazily. When an anchor id is stored but not yet bound, for example one set
     * by setTopAnchor after attach, the attach logic is rerun to look it up.
     */
    private void checkAnchors() {
        final int rawTopAnchorId = topAnchorIds.get(viewId, View.NO_ID);
        final int bottomAnchorId = bottomAnchorIds.get(viewId, View.NO_ID);

        if((rawTopAnchorId != View.NO_ID && topAnchorRef == null) || (bottomAnchorId != View.NO_ID && bottomAnchorRef == null)) {
            onViewAttachedToWindow(view);
        }
    }

    /**
     * Receives layout changes for this view and for each anchor. Only real bounds changes count:
     * an anchor change remeasures that anchor's offset, and a change to this view just marks it
     * dirty; apply() runs in both cases.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        checkAnchors();
        if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            if (topAnchorRef != null && v.equals(topAnchorRef.get())) {
                measureAnchor(v, topAnchorOffsets);
            } else if (bottomAnchorRef != null && v.equals(bottomAnchorRef.get())) {
                measureAnchor(v, bottomAnchorOffsets);
            } else if (v == view) {
                dirtyFlags.put(viewId, true);
            }
            apply();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Margins are captured on the first attach as the base for margin modes; anything apply()
        // set before this point would be included in them.
        view.addOnLayoutChangeListener(this);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(!baseMarginsRead && params instanceof ViewGroup.MarginLayoutParams) {
            baseMarginsRead = true;
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)params;
            baseMargins.left = margins.leftMargin;
            baseMargins.top = margins.topMargin;
            baseMargins.right = margins.rightMargin;
            baseMargins.bottom = margins.bottomMargin;
        }

        // Anchors are found by id anywhere under the root view. One that is not yet in the
        // hierarchy stays unbound, and checkAnchors retries on every layout.
        int anchorId = topAnchorIds.get(viewId, View.NO_ID);
        if(anchorId != View.NO_ID) {
            View anchor = view.getRootView().findViewById(anchorId);
            if (anchor != null) {
                topAnchorRef = new WeakReference<>(anchor);
                anchor.addOnLayoutChangeListener(this);
                measureAnchor(anchor, topAnchorOffsets);
            }
        }
        anchorId = bottomAnchorIds.get(viewId, View.NO_ID);
        if(anchorId != View.NO_ID) {
            View anchor = view.getRootView().findViewById(anchorId);
            if(anchor != null) {
                bottomAnchorRef = new WeakReference<>(anchor);
                anchor.addOnLayoutChangeListener(this);
                measureAnchor(anchor, bottomAnchorOffsets);
            }
        }

        apply();
    }

    /**
     * Deletes the static entries for this id, including the anchor ids, so after a reattach the
     * offsets and anchors must be set again. Only the layout listener is removed; the attach
     * listener stays registered.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        view.removeOnLayoutChangeListener(this);

        topOffsets.delete(viewId);
        bottomOffsets.delete(viewId);
        topAnchorIds.delete(viewId);
        bottomAnchorIds.delete(viewId);
        dirtyFlags.delete(viewId);

        unbindAnchor(topAnchorRef);
        unbindAnchor(bottomAnchorRef);
    }

    /**
     * Stops listening to the anchor, if it still exists, and clears the reference.
     */
    private void unbindAnchor(WeakReference<View> anchorRef) {
        if(anchorRef != null) {
            View anchor = anchorRef.get();
            if(anchor != null) {
                anchor.removeOnLayoutChangeListener(this);
            }
            anchorRef.clear();
        }
    }
}

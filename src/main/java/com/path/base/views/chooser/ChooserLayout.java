/*
 * A fan-out menu: a plus button opens and closes a set of item views placed along a circle or an
 * arc around it, while the background dims through the animatable dimAmount property.
 * setChooserItems adds the item views, and onLayout registers a pre-draw listener when the size or
 * spacing changes. expand, collapse, reset and item selection animate translation, rotation, scale
 * and alpha between the button's centre and each item's arc position. The expanded, itemSelected,
 * touchActive and interceptTouches flags decide how clicks and touches are routed, and
 * onFinishInflate must find the plus button before any layout or touch code runs.
 */
package com.path.base.views.chooser;

import com.path.base.views.chooser.ChooserItemView.ChooserItem;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.path.R;
import com.path.Styleables;
import com.path.base.App;
import com.path.base.util.ActivityHelper;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.FitsSystemWindowsFrameLayout;
import com.path.common.IgnoreProguard;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;

import java.util.List;

public class ChooserLayout extends FitsSystemWindowsFrameLayout {

    /**
     * Each instance builds these once and reuses them: overshoot with tension 2 for opening moves,
     * anticipate for closing, accelerate-decelerate and accelerate for icon spins.
     */
    private final OvershootInterpolator overshootInterpolator;
    private final AnticipateInterpolator anticipateInterpolator;
    private final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
    private final AccelerateInterpolator accelerateInterpolator;

    
    /**
     * All angles are in radians, converted from degrees in readAttributes. currentAngle starts
     * equal to startAngle and is the lower bound that angleForIndex spreads items from.
     */
    float startAngle;
    private float endAngle;
    float currentAngle = 0;
    /**
     * Added to every horizontal offset computed in itemX.
     */
    float originOffset;
    /**
     * When true, items sit on a circle of radius plus iconPadding. When false, the reach comes
     * from the plus button's position within the layout, as itemX and itemY show.
     */
    boolean circular;
    /**
     * Set with indexOfChild, so it is a child position in this layout rather than a position in
     * items.
     */
    int selectedIndex;
    private int iconPadding = 4;
    private float radius;
    private int arcOffset;
    private int verticalOffset;
    private int itemSize;

    private ObjectAnimator dimAnimator;
    ChooserLayoutCallback listener;

    /**
     * Opaque black; setDimAmount scales its alpha between 0 and 127.
     */
    private ColorDrawable dimDrawable = new ColorDrawable(0xFF000000);
    protected View plusButton;

    /**
     * Items in the order they were added; a view's position here sets its angle through
     * angleForIndex.
     */
    List<ChooserItemView> items = Lists.newArrayList();
    private float rotationDegrees;

    public ChooserLayout(Context context) {
        super(context);
        overshootInterpolator = new OvershootInterpolator(2);
        anticipateInterpolator = new AnticipateInterpolator();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        // The plus button's rotation while expanded, in degrees; expand turns the button to the
        // negative of this value.
        rotationDegrees = 135;
        readAttributes(context, null);
    }

    public ChooserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        overshootInterpolator = new OvershootInterpolator(2);
        anticipateInterpolator = new AnticipateInterpolator();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        rotationDegrees = 135;
        readAttributes(context, attrs);
    }

    public ChooserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overshootInterpolator = new OvershootInterpolator(2);
        anticipateInterpolator = new AnticipateInterpolator();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        rotationDegrees = 135;
        readAttributes(context, attrs);
    }

    /**
     * Shared by the plus button and every item view. Item views report a selection, and any other
     * view toggles the menu.
     */
    protected final View.OnClickListener clickListener = this::onChildClick;

    private void onChildClick(View view) {
        if(view instanceof ChooserItemView) {
            ChooserItemView item = (ChooserItemView) view;
            onItemSelected(item, false);
        } else {
            toggle();
        }
    }

    private final View.OnLongClickListener longClickListener = this::onChildLongClick;

    /**
     * Registered only on item views, so the cast holds. Returning true consumes the long press.
     */
    private boolean onChildLongClick(View view) {
        ChooserItemView item = (ChooserItemView) view;
        onItemSelected(item, true);
        return true;
    }

    public void setRotationDegree(float degree){
        this.rotationDegrees = degree;
    }

    /**
     * With attributes present, unset values default to a start angle of 0 and an end angle of 180
     * degrees, a radius of 100, a padding of 0 and circular layout, and the array is recycled even
     * if reading throws. Without attributes, the angles and radius stay 0, circular stays false
     * and iconPadding keeps 4.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Read attributes from XML layout descriptor.
        if (attrs != null) {
            TypedArray array = null;
            try {
                array = context.obtainStyledAttributes(attrs, Styleables.ChooserLayout);
                startAngle = currentAngle = toRadians(array.getFloat(5, 0.0f));
                endAngle = toRadians(array.getFloat(3, 180.0f));
                radius = array.getDimension(4, 100.0f);
                iconPadding = array.getDimensionPixelSize(6, 0);
                circular = array.getBoolean(2, true);
                arcOffset = array.getInteger(0, 0);
                verticalOffset = array.getDimensionPixelSize(1, 0);
            } finally {
                if (array != null) {
                    array.recycle();
                }
            }
        }
    }

    private boolean touchActive;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Until a gesture has started here, the event is forwarded to the activity instead of this
        // layout in two cases: interceptTouches is set, or the menu is collapsed and the point
        // lies outside the plus button's bounds. A down while the button is not visible and the
        // menu is collapsed starts forwarding even inside those bounds.
        if (!touchActive) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && plusButton.getVisibility() != View.VISIBLE && !expanded) {
                interceptTouches = true;
            }
            if (interceptTouches || !expanded && (ev.getX() < plusButton.getLeft() || ev.getX() > plusButton.getRight() || ev.getY() < plusButton.getTop() || ev.getY() > plusButton.getBottom())) {
                //dispatch to the underlying activity's touch handler
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // Once set, the rest of the gesture keeps going to the activity until its up
                    // or cancel, even if later points fall inside the button.
                    interceptTouches = true;
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    interceptTouches = false;
                }
                // Shifts the event by the gap between its raw and local Y, so the activity gets
                // screen-based Y values. For example, raw 500 and local 420 add 80. X is not
                // shifted.
                ev.offsetLocation(0.0f, ev.getRawY() - ev.getY());
                ActivityHelper.getHelper(getContext()).getActivity().dispatchTouchEvent(ev);
                return true;
            }
        }
        // touchActive is set only after a down reaches normal dispatch, so the rest of that
        // gesture skips the forwarding check until an up, cancel or outside event ends it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                touchActive = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Example: 180 degrees gives π.
     */
    private float toRadians(float degrees) {
        return (float) (Math.PI * degrees / 180.0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every later layout, touch and animation method uses plusButton, so it must be found here
        // first.
        initPlusButton();
    }

    /**
     * Initialize the plus button (open/close button).
     */
    protected void initPlusButton() {
        plusButton = findViewById(R.id.chooser_plus_button);
        plusButton.setOnClickListener(clickListener);
    }

    private int lastPaddingTotal = -1;
    private int lastMarginTotal = 0;
    private int lastHeight = 0;
    private boolean interceptTouches = false;


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only the sums are compared, so changes that keep a sum the same (left padding +2 and
        // right padding -2, for example) do not trigger a new pass.
        int paddingTotal = getPaddingLeft() + getPaddingRight() + getPaddingTop() + getPaddingBottom();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) plusButton.getLayoutParams();
        int marginTotal = layoutParams.leftMargin + layoutParams.topMargin + layoutParams.rightMargin + layoutParams.bottomMargin;
        int height = b - t;

        // When padding, margins or height changed, lay the items out again before the next draw
        if (paddingTotal != lastPaddingTotal || marginTotal != lastMarginTotal || height != lastHeight) {
            lastPaddingTotal = paddingTotal;
            lastMarginTotal = marginTotal;
            lastHeight = height;
            // lastPaddingTotal starts at -1, so the first layout always registers the pre-draw
            // listener.
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new LayoutPreDrawListener(this);

    /**
     * Gives every item its arc position through its margins. While the menu is collapsed, each
     * item also gets the opposite translation, so it is drawn over the plus button.
     */
    final void layoutItems() {
        int angleCount = items.size();

        for (int i = 0; i < angleCount; i++) {
            float angle = angleForIndex(i);
            ChooserItemView view = items.get(i);

            layoutItem(view, angle);
        }
    }

    /**
     * Circular example: radius 100, padding 4 and angle 0 give 104 + originOffset, and at π/2 the
     * cosine is 0, leaving only originOffset. Otherwise the reach is the width left after padding,
     * minus the button's left edge and half its width.
     */
    private int itemX(float angle) {
        if (circular) {
            return (int) ((radius + iconPadding) * (float) Math.cos(angle) + originOffset);
        }

        int termA = getWidth() - getPaddingLeft() - getPaddingRight() - plusButton.getLeft() - plusButton.getWidth() / 2;

        return (int) (termA * Math.cos(angle) + originOffset);
    }

    private int itemY(float angle) {
        if (circular) {
            // Screen Y grows downward, so the sine is negated: positive angles place items above
            // the button, and verticalOffset lifts all of them further.
            return -(int) ((radius + iconPadding) * (float) Math.sin(angle)) - verticalOffset;
        }

        // In the non-circular case the vertical reach is the distance from the top of the layout
        // to the centre of the button.
        int termA = plusButton.getTop() + plusButton.getHeight() / 2;

        return -(int) (termA * Math.sin(angle)) - verticalOffset;
    }

    private void layoutItem(ChooserItemView view, float angle) {
        int spacingX = itemX(angle);
        int spacingY = itemY(angle);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Centres the item, using itemSize, on the button centre plus the arc offset. Example:
        // button left 200, width 60, itemSize 40 and spacingX 104 give 200 + 30 - 20 + 104 = 314.
        layoutParams.leftMargin = plusButton.getLeft() + plusButton.getWidth() / 2 - itemSize / 2 + spacingX;
        layoutParams.topMargin = plusButton.getTop() + plusButton.getHeight() / 2 - itemSize / 2 + spacingY;

        view.setLayoutParams(layoutParams);

        // A collapsed item is translated back by the same offset, so it rests over the button
        // until expand animates its translation to 0.
        view.setTranslationX(expanded ? 0 : -spacingX);
        view.setTranslationY(expanded ? 0 : -spacingY);
    }

    /**
     * Example: circular, three items, arcOffset 0, currentAngle 0 and endAngle π give a step of
     * π/2 and angles π, π/2 and 0. Non-circular with arcOffset 1, the indices shift by one, giving
     * π/2, 0 and -π/2.
     */
    private float angleForIndex(int i) {
        int sizeOffset = circular ? 0 : arcOffset;
        int angleCount = items.size() - 1 + (circular ? arcOffset : 0);
        float angleStep = (endAngle - currentAngle) / angleCount;
        return endAngle - (i + sizeOffset) * angleStep;
    }

    public void setListener(ChooserLayoutCallback listener) {
        this.listener = listener;
    }


    private float dimAmount;

    @IgnoreProguard
    public float getDimAmount() {
        return dimAmount;
    }

    @Keep
    @IgnoreProguard
    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        // dimAmount 1 gives alpha 127, about half-opaque black, and the drawable is set as the
        // background again on every call.
        dimDrawable.setAlpha((int)(dimAmount * 127.0f));
        BaseViewUtils.setBackgroundCompat(this, dimDrawable);
    }

    public void setChooserItems(List<ChooserItem> chooserItems) {
        itemSize = (int) getResources().getDimension(R.dimen.chooser_item_size);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        for (int i = 0, size = chooserItems.size(); i < size; i++) {

            ChooserItem chooserItem = chooserItems.get(i);

            ChooserItemView chooserItemView = new ChooserItemView(getContext());
            chooserItemView.setChooserItem(chooserItem);
            chooserItemView.setOnClickListener(clickListener);
            chooserItemView.setOnLongClickListener(longClickListener);
            // Integer.MIN_VALUE marks no override; any other value replaces the width or height
            // passed to addView.
            if (chooserItem.getOffsetX() != Integer.MIN_VALUE) layoutParams.width = chooserItem.getOffsetX();
            if (chooserItem.getOffsetY() != Integer.MIN_VALUE) layoutParams.height = chooserItem.getOffsetY();
            // Each item is inserted at child position i, ahead of children added before it, and is
            // appended to items in the same order.
            addView(chooserItemView, i, layoutParams);
            items.add(chooserItemView);
        }
    }

    public void setItemIcon(int index, int iconResId) {
        items.get(index).setIconIndex(iconResId);

    }

    public View getChooserPlusButton() {
        return plusButton;
    }

    public boolean expanded;

    public void showPlusButton(boolean animate) {
        // Items are hidden whenever the button is shown or hidden. The animated show reports its
        // end to plusShowListener.
        hideItems();
        plusButton.setVisibility(View.VISIBLE);
        plusButton.setRotation(0f);
        plusButton.animate().cancel();
        if (animate) {
            plusButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setInterpolator(overshootInterpolator).setListener(plusShowListener);
        } else {
            plusButton.setScaleX(1.0f);
            plusButton.setScaleY(1.0f);
        }
    }

    public void hidePlusButton(boolean animate) {
        hideItems();
        plusButton.animate().cancel();
        if (animate) {
            plusButton.animate().scaleX(0.0f).scaleY(0.0f).setDuration(300).setInterpolator(anticipateInterpolator).setListener(plusHideListener);
        } else {
            // Without animation the button disappears at once; the animated path reports its end
            // to plusHideListener.
            plusButton.setVisibility(View.GONE);
        }
    }

    public void expand() {

        // Running dim and button animations are cancelled and every item is reset to the collapsed
        // pose, so each expand starts from the same state.
        if (dimAnimator != null) dimAnimator.cancel();
        plusButton.animate().cancel();
        resetItems();
        expanded = true;
        plusButton.setRotation(0f);
        plusButton.animate().rotation(-rotationDegrees).setDuration(250).setInterpolator(overshootInterpolator).setListener(null);
        dimAnimator = ObjectAnimator.ofFloat(this, "dimAmount", 0.0f, 1.0f).setDuration(250);
        dimAnimator.start();

        for (int i = 0; i < items.size(); i++) {
            ChooserItemView view = items.get(i);
            // Only the first item's animation carries openListener, so the open callback fires
            // once per expand, not once per item. Icons spin from 360 degrees down to 0.
            view.animate().translationX(0).setInterpolator(overshootInterpolator).translationY(0).setDuration(350).setListener(i == 0 ? openListener : null);
            View childIcon = view.getIconView();
            childIcon. setRotation(360f);
            childIcon.animate().rotation(0f).setInterpolator(accelerateDecelerateInterpolator).setDuration(350);
        }
    }

    public void collapse() {
        if (dimAnimator != null) dimAnimator.cancel();
        plusButton.animate().cancel();

        expanded = false;
        plusButton.setRotation(-rotationDegrees);
        plusButton.animate().rotation(0f).setDuration(250).setInterpolator(overshootInterpolator).setListener(null);
        dimAnimator = ObjectAnimator.ofFloat(this, "dimAmount", 1.0f, 0.0f).setDuration(250);
        dimAnimator.start();

        for (int i = 0; i < items.size(); i++) {
            ChooserItemView view = items.get(i);
            View childIcon = view.getIconView();
            view.animate().cancel();
            childIcon.animate().cancel();
            float childAngle = angleForIndex(i);
            // Items move back to the negated arc offsets, onto the button centre as in resetItems,
            // and only the first carries closeListener. Icons spin from 0 to 720 degrees.
            view.animate().translationX(-itemX(childAngle)).translationY(-itemY(childAngle)).setInterpolator(anticipateInterpolator).setDuration(350).setListener(i == 0 ? closeListener : null);
            childIcon.setRotation(0f);
            childIcon.animate().rotation(720f).setInterpolator(accelerateInterpolator).setDuration(350);
        }
    }

    private void toggle() {
        // Does nothing while itemSelected is set.
        if (itemSelected) {
            return;
        }
        if (listener != null) {
            // Called before expanded flips, so the listener still sees the old state;
            // ChooserPopupCallbacks uses this to choose which sound to play.
            listener.onHidden();
        }
        if (expanded) {
            collapse();
        } else {
            expand();
            App.coordinator.endEvent("upload");

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the menu is expanded, any touch reaching this view collapses it and is consumed;
        // while collapsed, touches are not handled here.
        if (expanded) {
            toggle();
            return true;
        }
        return false;
    }

    private final AnimatorListenerAdapter plusHideListener = new HideAnimationListener(this);
    private final AnimatorListenerAdapter plusShowListener = new ShowAnimationListener(this);

    private void onItemSelected(ChooserItemView item, boolean byLongClick) {
        // Set to byLongClick, so it is true after a long press and false after a click.
        selectedByTap = byLongClick;

        expanded = false;
        itemSelected = true;
        selectedIndex = indexOfChild(item);
        if (listener != null) {
            listener.onOpening();
        }
        //hide the plus button
        if(item.getChooserItem().getEnabled()) {
            plusButton.setRotation(-rotationDegrees);
            plusButton.setScaleX(1.0f);
            plusButton.setScaleY(1.0f);
            plusButton.animate().scaleX(0.0f).scaleY(0.0f).rotation(0f).setDuration(250).setListener(plusHideListener);
            ObjectAnimator.ofFloat(this, "dimAmount", 1.0f, 0.0f).setDuration(250).start();
        } else {
            collapse();
        }
        //hide everything else and fade out the selected item

        for (ChooserItemView child : items) {
            child.setAlpha(1.0f);
            child.setScaleX(1.0f);
            child.setScaleY(1.0f);
            boolean selected = item.equals(child);
            // The selected item grows to five times its size while fading over 750 ms and carries
            // selectListener; the others shrink to 0 and fade.
            int out = selected ? 5 : 0;
            child.animate().alpha(0.0f)
                    .scaleX(out)
                    .scaleY(out)
                    .setDuration(750)
                    .setListener(selected ? selectListener : null);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    boolean itemSelected;

    public void reset() {
        expanded = false;
        // Rotates the whole layout, not the plus button. The dim then fades from full, whatever
        // the current amount.
        setRotation(0);
        resetItems();
        dimAnimator = ObjectAnimator.ofFloat(this, "dimAmount", 1.0f, 0.0f).setDuration(250);
        dimAnimator.start();
    }

    boolean selectedByTap = false;

    final void hideItems() {
        for (ChooserItemView item : items) {
            item.setVisibility(View.GONE);
        }
    }

    private final AnimatorListenerAdapter selectListener = new SelectionEndListener(this);
    private final AnimatorListenerAdapter openListener = new ShowEndListener(this);
    private final AnimatorListenerAdapter closeListener = new HideEndListener(this);
    /**
     * Puts every item back in the collapsed pose: visible, translated onto the button centre, full
     * size and opacity, with its icon unrotated and unscaled.
     */
    private void resetItems() {
        for (int i = 0; i < items.size(); i++) {
            ChooserItemView view = items.get(i);
            view.animate().cancel();
            view.getIconView().animate().cancel();
            float childAngle = angleForIndex(i);
            view.setVisibility(View.VISIBLE);
            view.setTranslationX(-itemX(childAngle));
            view.setTranslationY(-itemY(childAngle));
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(1.0f);
            view.getIconView().setRotation(0f);
            view.getIconView().setScaleX(1.0f);
            view.getIconView().setScaleY(1.0f);
        }
    }

}

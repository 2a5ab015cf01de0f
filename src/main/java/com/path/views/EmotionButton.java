/*
 * Shows a moment's status as a TextView with one left compound icon and an optional seen-it or
 * view-count text. updateFromMoment picks the icon from the moment's ambient status, its
 * visibility type and its current reaction. It then sets the text and its size, loads the drawable
 * through a per-Context cache, and recenters the content through updatePadding. The padding logic
 * reads the left padding captured at construction, and onSizeChanged reruns it once the width is
 * known. Fast-scrolling mode blanks the button and disables it, which also stops
 * drawableStateChanged from reloading the icon.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.Styleables;
import com.path.activities.MainActivity;
import com.path.base.UserSession;
import com.path.common.cache2.ContextCache;
import com.path.common.util.SparseCache;
import com.path.server.path.model2.Ambient;
import com.path.server.path.model2.Moment;
import com.path.util.EventManager;
import com.path.views.helpers.KirbyViewHelper;

public class EmotionButton extends TextView {
    /**
     * Red 5px outline drawn around the whole button when highlighted is set.
     */
    private static final Paint highlightPaint;
    static {
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.RED);
        highlightPaint.setStrokeWidth(5);
        highlightPaint.setStyle(Paint.Style.STROKE);
    }

    protected Moment moment;
    private int currentResId = 0;
    private int lockResId;
    private int openResId;
    private int innerCircleResId;
    private int nudgeResId;
    private int emotionResId;
    private boolean highlighted = false;
    private Drawable currentDrawable;
    private int defaultPaddingLeft;
    private boolean fastScrolling;
    /**
     * Set while a reaction on this button waits to be applied; the feed skips pending buttons when
     * it refreshes the visible ones.
     */
    private boolean pending;

    /**
     * Shared across instances and keyed by Context, so buttons in the same activity reuse
     * drawables loaded for the same resource id.
     */
    private static ContextCache<SparseCache<Drawable>> drawableCaches = new ContextCache<SparseCache<Drawable>>();
    private SparseCache<Drawable> resourceDrawables;

    public EmotionButton(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public EmotionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public EmotionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            // Attribute indexes 0 to 4 map to the emotion, inner-circle, lock, nudge and open
            // icons respectively.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.EmotionButton);
            lockResId = a.getResourceId(2, 0);
            openResId = a.getResourceId(4, 0);
            innerCircleResId = a.getResourceId(1, 0);
            nudgeResId = a.getResourceId(3, 0);

            // While an event is current, the emotion icon comes from ReactionButtonHelper instead
            // of the layout attribute.
            if (EventManager.getCurrentEvent() != EventManager.CURRENT_EVENT.NOTHING) {
                emotionResId = com.path.views.helpers.ReactionButtonHelper.getDefaultDrawable();
            } else {
                emotionResId = a.getResourceId(0, 0);
            }

            a.recycle();
        }
        setCompoundDrawablePadding(0);
        // Captured before updatePadding overwrites the left padding, because it later caps how
        // much side padding is applied.
        defaultPaddingLeft = getPaddingLeft();

        // Only a MainActivity context gets the shared cache; elsewhere loadDrawable reads
        // resources each time.
        if(context instanceof MainActivity) {
            attachDrawableCache();
        }
    }

    public void setLockResId(int lockResId) {
        this.lockResId = lockResId;
    }

    public void setOpenResId(int openResId) {
        this.openResId = openResId;
    }

    public void setInnerCircleResId(int innerCircleResId) {
        this.innerCircleResId = innerCircleResId;
    }

    public void setNudgeResId(int nudgeResId) {
        this.nudgeResId = nudgeResId;
    }

    public void setEmotionResId(int emotionResId) {
        this.emotionResId = emotionResId;
    }

    private void attachDrawableCache () {
        // Reuses the cache stored for this exact Context, or creates and registers a new one.
        resourceDrawables = drawableCaches.getIfSameContext(getContext());
        if (resourceDrawables == null) {
            resourceDrawables = new SparseCache<Drawable>();
            drawableCaches.put(getContext(), resourceDrawables);
        }
    }



    @Override
    protected void drawableStateChanged() {
        // A fresh mutated copy is loaded on each state change, so state changes on this copy do
        // not reach other users of the same drawable. Setting it before super lets the TextView
        // apply the new state to it. Disabled buttons, such as during fast scrolling, skip this.
        if(isEnabled() && resourceDrawables != null && currentResId > 0) {
            try {
                currentDrawable = getResources().getDrawable(currentResId).mutate();
            } catch(Exception e) {
                // Only the nudge selector has a fallback, to its plain nudge image; other failures
                // keep the previous drawable.
                if(currentResId == R.drawable.moment_icn_nudge_photo_selector) {
                    currentDrawable = getResources().getDrawable(R.drawable.moment_icn_nudge_photo).mutate();
                }
            }
            setCompoundDrawablesWithIntrinsicBounds(currentDrawable, null, null, null);
        }

        super.drawableStateChanged();
    }

    private Drawable loadDrawable(int resId) {
        Drawable drawable = null;

        if (resourceDrawables == null) {
            try {
                return getResources().getDrawable(resId);
            } catch(Exception e) {
                if(resId == R.drawable.moment_icn_nudge_photo_selector) {
                    return getResources().getDrawable(R.drawable.moment_icn_nudge_photo);
                }
            }
        }

        // Drawables are cached by resource id, so one loaded instance is shared by every button
        // that uses this cache.
        drawable = resourceDrawables.get(resId);
        if (drawable == null) {
            try {
                drawable = getResources().getDrawable(resId);
            } catch(Exception e) {
                if(resId == R.drawable.moment_icn_nudge_photo_selector) {
                    drawable = getResources().getDrawable(R.drawable.moment_icn_nudge_photo);
                }
            }
            resourceDrawables.put(resId, drawable);
        }

        return drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(highlighted) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
        }
    }

    public void updateFromMoment(boolean isFullView) {
        highlighted = false;
        boolean showIcon;
        boolean showText;
        int iconResId;
        // Without a moment there is nothing to show, and the button keeps its current content.
        if(moment == null) {
            return;
        }

        Ambient ambient = moment.ambient;
        // Another user's ambient moment shows only the nudge icon, and the reaction check below
        // can still replace it.
        if(isAmbientOfOtherUser()) {
            showText = false;
            showIcon = false;
            iconResId = nudgeResId;
            setText(null);
        } else {
            iconResId = 0;
            showText = (ambient != null) && isFullView;
            showIcon = true;
        }

        if(showIcon) {
            if(isFullView) {
                // In full view the visibility type picks the icon. PRIVATE hides the text, and
                // unlisted types show text with no icon.
                switch(moment.getVisibilityType()) {
                    case PRIVATE_SHARING:
                        iconResId = lockResId;
                        showText = true;
                        break;
                    case PRIVATE:
                        iconResId = lockResId;
                        showText = false;
                        break;
                    case INNER_CIRCLE:
                        iconResId = innerCircleResId;
                        showText = true;
                        break;
                    case FRIENDS:
                        iconResId = emotionResId;
                        showText = true;
                        break;
                    case OPEN:
                        iconResId = openResId;
                        showText = true;
                        break;
                    default:
                        showText = true;
                        break;
                }
            } else {
                // Compact view shows the emotion icon without text, since showText is already
                // false here.
                iconResId = emotionResId;
            }
        }

        if(showText) {
            String momentData = moment.getSeenItOrViewCountString(true);
            // Abbreviated counts containing K or M get the smaller 11sp size, and all others get
            // 13sp.
            if(momentData != null && (momentData.contains("K") || momentData.contains("M"))) {
                this.setTextSize(11.0f);
            } else {
                this.setTextSize(13.0f);
            }
            setText(momentData);
        } else {
            setText(null);
        }

        // A current reaction overrides every icon chosen above.
        if (moment.getCurrentReactionType() != null) {
            iconResId = KirbyViewHelper.getReactionIconForMomentType(moment.type, moment.getCurrentReactionType());
        }

        // The drawable is reloaded only when the id changes; an id of 0 or below removes the icon.
        if(currentResId != iconResId) {
            if(iconResId > 0) {
                currentResId = iconResId;
                currentDrawable = loadDrawable(iconResId);
            } else {
                currentResId = 0;
                currentDrawable = null;
            }

            setCompoundDrawablesWithIntrinsicBounds(currentDrawable, null, null, null);
        }

        updatePadding();
    }

    private void updatePadding() {
        CharSequence text = getText();
        // With an icon and no text, the left padding centers the icon: a 100px button with a 40px
        // icon gets 30px.
        if(TextUtils.isEmpty(text) && currentDrawable != null) {
            int padding = getWidth() / 2 - currentDrawable.getIntrinsicWidth() / 2;
            setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } else {
            // Otherwise the spare width left after the icon and the text is split between the two
            // sides and clamped between 0 and defaultPaddingLeft. For example, 120px minus a 40px
            // icon and 30px of text leaves 50, which gives 25, capped to 16 if that is the
            // default.
            float padding = getMeasuredWidth();

            if(currentDrawable != null) {
                padding -= currentDrawable.getIntrinsicWidth();
            }

            if(!TextUtils.isEmpty(text)) {
                float textWidth = getPaint().measureText(text, 0, text.length());
                padding -= textWidth;
            }


            int paddingLeft = Math.min(defaultPaddingLeft, Math.max(0, (int)(padding / 2)));

            setPadding(paddingLeft, getPaddingTop(), paddingLeft, getPaddingBottom());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width is 0 before layout, so padding is recomputed once the real size is known.
        updatePadding();
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    public int getDefaultPaddingLeft() {
        return defaultPaddingLeft;
    }

    @Override
    public void getHitRect(Rect outRect) {
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;

        if(getLayoutParams() != null && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)getLayoutParams();
            leftMargin = margins.leftMargin;
            topMargin = margins.topMargin;
            rightMargin = margins.rightMargin;
            bottomMargin = margins.bottomMargin;
        }

        // The hit rectangle, in parent coordinates, is enlarged by the view's margins when its
        // layout params carry them.
        outRect.set(getLeft() - leftMargin, getTop() - topMargin, getRight() + rightMargin, getBottom() + bottomMargin);
    }

    public boolean isAmbient() {
        return Moment.isAmbientDistance(moment);
    }

    public boolean isAmbientOfOtherUser() {
        // Compares the moment owner's id with the signed-in user's id.
        return isAmbient() && !moment.getUser().getId().equals(UserSession.getInstance().getUserId());
    }

    public Moment getMoment() {
        return moment;
    }

    public void setFastScrollingMode(boolean fastScrolling) {
        this.fastScrolling = fastScrolling;
        if(this.fastScrolling) {
            setText(null);
            // Resetting the id forces the next updateFromMoment to reload the icon even if it has
            // not changed.
            currentResId = 0;
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            updatePadding();
        }
        // Disabling the button while fast scrolling also makes drawableStateChanged skip its
        // reload.
        setEnabled(!this.fastScrolling);
    }

    public boolean isFastScrolling() {
        return fastScrolling;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setDefaultPaddingLeft(int defaultPaddingLeft) {
        this.defaultPaddingLeft = defaultPaddingLeft;
    }
}

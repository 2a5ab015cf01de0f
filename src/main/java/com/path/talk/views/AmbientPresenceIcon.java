/*
 * Presence badge made of an icon layered over a tinted ring. Colors and icons are chosen through
 * AmbientPresenceUtil from an ambient type and a location. setPresence or setPresenceIcon sets the
 * icon and tints its background, then updateRing picks the ring drawable, color, visibility and
 * scale factor. The ring's pulse is driven from outside through applyRingAnimation, and its last
 * scale and alpha are stored so a rebuilt ring keeps the current frame. Hiding the view or calling
 * setIconResId resets it: the ring is hidden and removeIcon is called on the shared
 * AmbientPresenceUtil instance.
 */
package com.path.talk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.R;
import com.path.Styleables;
import com.path.common.IgnoreProguard;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.talk.util.AmbientPresenceUtil;

public class AmbientPresenceIcon extends FrameLayout {
    private ImageView iconView;
    private ImageView ringView;
    private int backgroundResId;
    private int ringResId;
    /**
     * A value of -1 means no icon background drawable, so applyRingBackground clears the icon's
     * background.
     */
    private int iconBackgroundResId = -1;

    private float ringScale;
    /**
     * lastAlpha and lastScale stay -1 until the first applyRingAnimation call, and updateRing
     * tests for that.
     */
    private int lastAlpha = -1;
    private float lastScale = -1;

    public AmbientPresenceIcon(Context context) {
        super(context);
        initViews(context, null);
    }

    public AmbientPresenceIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AmbientPresenceIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * ringSize starts null, so the first updateRing always assigns it and recomputes ringScale.
     */
    private AmbientPresenceIcon.RingSize ringSize = null;

    private void initViews(Context context, AttributeSet attrs) {
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ringView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The ring is added before the icon, so it is drawn underneath. Both children share
        // centered wrap-content params.
        addView(ringView, params);
        addView(iconView, params);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, Styleables.AmbientPresenceIcon);
            try {
                // The order matters: ringResId defaults to the background just read, so a layout
                // that sets only index 0 uses one drawable for both the normal and the small ring.
                backgroundResId = array.getResourceId(0, backgroundResId);
                ringResId = array.getResourceId(2, backgroundResId);
                iconBackgroundResId = array.getResourceId(1, iconBackgroundResId);
            } finally {
                // recycle runs in finally, so the TypedArray is released even if a lookup throws.
                array.recycle();
            }
        }

        // Only ringScale is primed here and ringSize is left null. Until updateRing runs,
        // applyRingAnimation uses the NORMAL factor.
        ringScale = AmbientPresenceIcon.RingSize.NORMAL.getScaleFactor();
    }

    public void setPresence(AmbientPresenceUtil.PresenceLocation location, AmbientType ambientType, boolean reapplyRing) {
        setPresenceIcon(AmbientPresenceUtil.getIcon(ambientType, location), location, ambientType, reapplyRing);
    }

    public void setPresenceIcon(int drawableId, AmbientPresenceUtil.PresenceLocation location, AmbientType ambientType, boolean reapplyRing) {
        // The online status drawable is tinted on a mutated copy. The tint then stays on this copy
        // and the resource keeps its colors for other users.
        if (drawableId == R.drawable.chat_status_online) {
            Drawable mutableDrawable = getResources().getDrawable(drawableId).mutate();
            mutableDrawable.setColorFilter(getResources().getColor(R.color.ambient_location_background), PorterDuff.Mode.MULTIPLY);
            iconView.setImageDrawable(mutableDrawable);
        } else {
            iconView.setImageResource(drawableId);
        }

        // The same color value feeds the icon background and the ring, where it is used as a
        // fallback ring color.
        int iconBackground = AmbientPresenceUtil.getColor(ambientType, location);
        applyRingBackground(iconView, iconBackground, iconBackgroundResId, false);
        updateRing(iconBackground, location, ambientType, reapplyRing, false);
    }

    private void updateRing(int iconBackground, AmbientPresenceUtil.PresenceLocation location, AmbientType ambientType, boolean reapplyRing, boolean hasRing) {
        int ringColor = AmbientPresenceUtil.getLocationBackground(ambientType, location);
        AmbientPresenceIcon.RingSize ringSize = AmbientPresenceIcon.RingSize.NORMAL;
        int ringId = backgroundResId;
        boolean showRing;

        // When the location gives no ring color but the icon has one and a ring is requested, the
        // ring borrows the icon's color. setPresenceIcon passes hasRing as false, so showRing ends
        // up true on that path as well.
        if (ringColor == R.color.clear &&
                iconBackground != R.color.clear && reapplyRing) {
            ringColor = iconBackground;
            showRing = !hasRing;
        } else {
            showRing = true;
        }

        // Only ONLINE changes the ring: with a visible, reapplied ring it switches to ringResId at
        // SMALL size. Every other type keeps backgroundResId at NORMAL size.
        switch (ambientType) {
            case ONLINE:
                if (showRing && reapplyRing) {
                    ringId = ringResId;
                    ringSize = AmbientPresenceIcon.RingSize.SMALL;
                }
                break;
        }

        // allowBg is true here, so a clear ring color still shows the untinted ring drawable
        // rather than an empty background.
        applyRingBackground(ringView, ringColor, ringId, true);
        ringView.setVisibility(showRing ? View.VISIBLE : View.INVISIBLE);

        // ringScale is recomputed only when the size actually changes.
        if (this.ringSize != ringSize) {
            this.ringSize = ringSize;
            ringScale = this.ringSize.getScaleFactor();
        }

        // The stored frame is replayed so the new ring drawable starts at the current pulse scale
        // and alpha. Before any frame has arrived, scale 1 and alpha 0 keep the ring invisible.
        if (lastAlpha != -1 && lastScale != -1) {
            applyRingAnimation(lastScale, lastAlpha);
        } else {
            applyRingAnimation(1, 0);
        }
    }

    /**
     * There are three cases. A real color with a drawable gives a mutated copy tinted by MULTIPLY.
     * With no color but allowBg set, the drawable is shown untinted. Otherwise the background is
     * removed.
     */
    private void applyRingBackground(ImageView view, int ringColor, int ringId, boolean allowBg) {
        if (ringColor != R.color.clear && ringId != -1) {
            Drawable mutableDrawable = getResources().getDrawable(ringId).mutate();
            mutableDrawable.setColorFilter(getResources().getColor(ringColor), PorterDuff.Mode.MULTIPLY);
            view.setBackgroundDrawable(mutableDrawable);
        } else if (allowBg && ringId != -1) {
            view.setBackgroundResource(ringId);
        } else {
            view.setBackgroundDrawable(null);
        }
    }

    /**
     * Shows a fixed icon with no presence background and drops the ring state through reset.
     */
    public void setIconResId(int iconResId) {
        iconView.setImageResource(iconResId);
        iconView.setBackgroundDrawable(null);
        reset();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE, whether INVISIBLE or GONE, triggers reset.
        if (visibility != View.VISIBLE) {
            reset();
        }
    }

    public void reset() {
        AmbientPresenceUtil.getInstance().removeIcon(this);

        ringView.setVisibility(View.INVISIBLE);
    }

    /**
     * animValue 1 gives scale 1, and lower values grow the ring by ringScale. For example, with
     * NORMAL (0.65), 0.5 gives 1 + 0.5 × 0.65 = 1.325 and 0 gives 1.65. With SMALL (2), 0 gives
     * 3.0.
     */
    public void applyRingAnimation(float animValue, int alpha) {
        lastScale = animValue;
        lastAlpha = alpha;
        float scale = 1 + (1 - animValue) * ringScale;

        ringView.setScaleX(scale);
        ringView.setScaleY(scale);
        // Alpha goes on the ring's background drawable, which applyRingBackground replaces on each
        // update; this is why the last values are stored.
        ringView.getBackground().setAlpha(alpha);
    }

    @IgnoreProguard
    public int getRingAnimatorValue() {
        return 0;
    }

/**
 * The scale factor is how much the ring grows beyond its natural size at animValue 0.
 */
enum RingSize {
    SMALL(2f),
    NORMAL(0.65f);

    private float scaleFactor;

    RingSize(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }
}
}

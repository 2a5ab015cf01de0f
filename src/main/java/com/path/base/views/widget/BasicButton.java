/*
 * Draws a button whose background and text colors come from a few color values rather than from
 * drawable resources. The colors are read from BasicButton styled attributes, either in the
 * attribute constructors or in setTextAppearance. Missing pressed and disabled colors are derived
 * from the normal ones by scaling their alpha with alphaFactor. updateBackground turns the current
 * values into three rounded rectangles inside a StateListDrawable, plus a matching ColorStateList
 * for the text. The color setters only store values, so a caller must run updateBackground
 * afterwards; setStrokeWidth does so itself.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.path.R;
import com.path.Styleables;
import com.path.base.util.BaseViewUtils;

public class BasicButton extends Button {

    private GradientDrawable pressedButtonShape;
    private GradientDrawable normalButtonShape;
    private GradientDrawable disabledButtonShape;
    /**
     * Multiplies a color's alpha to derive pressed and disabled colors; the default 0.4 turns an
     * alpha of 255 into 102.
     */
    private float alphaFactor = .4f;
    /**
     * Stays -1 after the context-only constructor; only loadAttributes assigns a real radius.
     */
    private float radius = -1;
    private int pressedBackGround;
    private int normalBackgroundColor;
    private int strokeWidth;
    private int pressedTextColor;
    private int textColor;
    private int disabledBackgroundColor;
    private int disabledButtonTextColor;

    public BasicButton(Context context) {
        super(context);

        textColor = getResources().getColor(R.color.basic_button_default_text_normal);
        normalBackgroundColor = getResources().getColor(R.color.basic_button_default_bg_normal);

        ColorDrawable colorDrawable = new ColorDrawable(textColor);
        // With an opaque text color, getAlpha() / 255 is 1, and (int) (1 * 0.4 * 255) gives 102 as
        // the new alpha.
        colorDrawable.setAlpha((int) (((float) (colorDrawable.getAlpha() / 255)) * alphaFactor * 255));
        pressedTextColor = colorDrawable.getColor();

        // The same drawable is reused, now holding the background color, so that alpha is scaled
        // the same way.
        colorDrawable.setColor(normalBackgroundColor);
        colorDrawable.setAlpha((int) (((float) (colorDrawable.getAlpha() / 255)) * alphaFactor * 255));
        pressedBackGround = colorDrawable.getColor();

        // No attributes exist here, so the disabled background reuses the pressed one and
        // disabledButtonTextColor keeps its default of 0.
        disabledBackgroundColor = pressedBackGround;

        strokeWidth = 0;
        // No attribute pass runs in this constructor, so the drawables are built here.
        updateBackground();
    }

    public BasicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public BasicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public int getPressedTextColor() {
        return pressedTextColor;
    }

    public int getNormalBackgroundColor() {
        return normalBackgroundColor;
    }

    public int getPressedBackGround() {
        return pressedBackGround;
    }

    public int getDisabledBackgroundColor() {
        return disabledBackgroundColor;
    }

    public int getDisabledButtonTextColor() {
        return disabledButtonTextColor;
    }

    public void setPressedBackGround(int pressedBackGround) {
        this.pressedBackGround = pressedBackGround;
    }

    public void setNormalBackgroundColor(int normalBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
    }

    public void setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }

    /**
     * Any shape passed in is replaced by the next updateBackground, which creates new shapes on
     * every call; the same holds for setDisabledButtonShape.
     */
    public void setNormalButtonShape(GradientDrawable normalButtonShape) {
        this.normalButtonShape = normalButtonShape;
    }

    public void setDisabledButtonShape(GradientDrawable disabledButtonShape) {
        this.disabledButtonShape = disabledButtonShape;
    }

    /**
     * Changes only the base text color and, when the flag is set, the pressed text color derived
     * from it; updateBackground must run before the button shows either.
     */
    public void setBaseTextColor(int baseTextColor, boolean changeDisabledColor) {
        this.textColor = baseTextColor;
        if(changeDisabledColor) {
            this.pressedTextColor = alphaColor(this.textColor);
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        updateBackground();
    }

    /**
     * Order matters: the radius and style colors are read, onLoadAttributes runs while the
     * TypedArray is still open, then the array is recycled and the background is built. With null
     * attrs nothing is read, so radius stays -1 and the color fields keep their defaults of 0.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.BasicButton);
            try {
                if (a != null) {
                    // The default radius comes from getButtonRadiusResource, so subclasses can
                    // change it without any attribute.
                    radius = a.getDimension(2, getResources().getDimension(getButtonRadiusResource()));
                    readStyleAttributes(a);
                }
                //allow subclasses to read their extra parameters if the attributes object is still open
                onLoadAttributes(attrs);

            } finally {
                a.recycle();
            }
        }
        updateBackground();
    }

    /**
     * alphaFactor is read first because the fallbacks below depend on it, and the pressed colors
     * are resolved before the disabled ones because those default to them.
     */
    private void readStyleAttributes(TypedArray a) {
        alphaFactor = a.getFloat(0, .4f);
        normalBackgroundColor = a.getColor(6, getResources().getColor(R.color.basic_button_default_bg_normal));

        // Takes the text color already applied to the TextView, so in setTextAppearance the super
        // call has to run first.
        textColor = getTextColors().getDefaultColor();

        // hasValue tells an absent attribute apart from an explicit color of 0, which getColor
        // with a default of 0 cannot do.
        boolean hasPressedBackground = a.hasValue(7);
        pressedBackGround = a.getColor(7, 0);
        boolean hasPressedTextColor = a.hasValue(8);
        pressedTextColor = a.getColor(8,0);

        if (!hasPressedTextColor) {
            pressedTextColor = alphaColor(textColor);
        }

        if (!hasPressedBackground) {
            pressedBackGround = alphaColor(normalBackgroundColor);
        }

        // Example: with no pressed or disabled background set and an opaque normal background, the
        // disabled background is the normal color at alpha 102 under the default factor.
        disabledBackgroundColor = a.getColor(4, pressedBackGround);
        disabledButtonTextColor = a.getColor(5, pressedTextColor);

        strokeWidth = a.getDimensionPixelSize(9, 0);
    }

    /**
     * Returns the color with its alpha scaled by alphaFactor and red, green and blue unchanged,
     * letting a ColorDrawable apply the alpha.
     */
    private int alphaColor(int color) {

        ColorDrawable colorDrawable = new ColorDrawable(color);
        int alpha = colorDrawable.getAlpha();
        // The compound assignment truncates back to int, so 255 * 0.4 becomes 102.
        alpha *= alphaFactor;
        colorDrawable.setAlpha(alpha);
        return colorDrawable.getColor();
    }

    public int applyAlpha(int color) {
        return alphaColor(color);
    }

    /**
     * Builds fresh shapes on each call, so the result follows the current field values and drops
     * any shapes set through the setters.
     */
    public void updateBackground() {

        pressedButtonShape = new GradientDrawable();
        pressedButtonShape.setShape(GradientDrawable.RECTANGLE);
        pressedButtonShape.setColor(pressedBackGround);

        normalButtonShape = new GradientDrawable();
        normalButtonShape.setShape(GradientDrawable.RECTANGLE);
        normalButtonShape.setColor(normalBackgroundColor);

        disabledButtonShape = new GradientDrawable();
        disabledButtonShape.setShape(GradientDrawable.RECTANGLE);
        disabledButtonShape.setColor(disabledBackgroundColor);

        updateCornerRadius();

        // Borders follow each state's text color; the disabled border uses the pressed text color,
        // not disabledButtonTextColor.
        if(strokeWidth > 0) {
            normalButtonShape.setStroke(strokeWidth, textColor);
            pressedButtonShape.setStroke(strokeWidth, pressedTextColor);
            disabledButtonShape.setStroke(strokeWidth, pressedTextColor);
        }

        StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so disabled wins over selected and
        // pressed, a selected button shows the disabled shape, and the empty set must come last as
        // the fallback.
        bg.addState(new int[]{-android.R.attr.state_enabled}, disabledButtonShape);
        bg.addState(new int[]{android.R.attr.state_selected}, disabledButtonShape);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressedButtonShape);
        bg.addState(new int[]{}, normalButtonShape);
        BaseViewUtils.setBackgroundCompat(this, bg);

        // The text list has no selected entry, so a selected button keeps the pressed or normal
        // text color.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled},
                new int[] { android.R.attr.state_pressed},
                new int[] {}
        };

        int[] colors = new int[] {
                disabledButtonTextColor,
                pressedTextColor,
                textColor
        };

        ColorStateList defaultStateList = new ColorStateList(states, colors);
        setTextColor(defaultStateList);
    }

    /**
     * Needs the three shapes that updateBackground has just created; an override changes how the
     * radius reaches all of them.
     */
    protected void updateCornerRadius() {
        float radius = getRadius();
        pressedButtonShape.setCornerRadius(radius);
        normalButtonShape.setCornerRadius(radius);
        disabledButtonShape.setCornerRadius(radius);
    }

    public GradientDrawable getPressedButtonShape() {
        return pressedButtonShape;
    }

    public GradientDrawable getNormalButtonShape() {
        return normalButtonShape;
    }

    protected float getRadius() {
        return radius;
    }

    /**
     * Reapplies the BasicButton colors from the style resource after the base text appearance,
     * then rebuilds the background; the radius is not read here, so the corner radius stays as
     * loaded.
     */
    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        TypedArray a = null;
            a = getContext().obtainStyledAttributes(resid, Styleables.BasicButton);
            if (a != null) {
                try {
                    readStyleAttributes(a);
                } catch (Throwable e) {
                    // The array is recycled before the error is rethrown, because the recycle
                    // below is skipped on that path.
                    a.recycle();
                    throw e;
                }
            }
            a.recycle();
            updateBackground();
    }

    /**
     * Hook for subclasses, called with the raw attributes before the TypedArray is recycled; it
     * runs even when obtainStyledAttributes returned null.
     */
    protected void onLoadAttributes(AttributeSet attrs) {
    }

    protected int getButtonRadiusResource() {
        return R.dimen.basic_button_radius;
    }
}

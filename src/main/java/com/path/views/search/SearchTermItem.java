/*
 * A rounded suggestion bubble for one search term. setSearchTerm picks an icon, an optional label
 * and a fill colour from the term's type and subtype, and for users loads a profile picture into
 * the background view. onDraw paints the fill beneath the children, and dispatchDraw paints a
 * press overlay above them while a touch is down. Two prebuilt 150 ms scale animations grow the
 * item from 0 to 1 or shrink it to 0; their listeners and the global-layout listeners added by
 * showAtBounds and showAfterLayout carry out the rest of showing and hiding. Equality follows the
 * SearchTerm tagged on the view, when there is one.
 */
package com.path.views.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.SearchTerm;
import com.path.views.helpers.KirbyViewHelper;

public class SearchTermItem extends RelativeLayout {
    /**
     * These children are looked up in onFinishInflate, so setSearchTerm needs the item inflated
     * from a layout holding those ids.
     */
    private ImageView iconView;
    private TextView textView;
    private ImageView backgroundView;

    /**
     * contentBounds is the padded area the colour fills; pressBounds is the area the press overlay
     * covers. Both are recomputed in onSizeChanged.
     */
    private final RectF contentBounds = new RectF();
    private final RectF pressBounds = new RectF();

    /**
     * fillPaint takes its colour in setSearchTerm; pressPaint gets a fixed colour in
     * onFinishInflate. Anti-aliasing smooths the rounded corners.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * showAnimator has package access; hideAnimator is only used by hideWithAnimation and isHiding
     * here.
     */
    AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * pressed is set by onTouchEvent and read in dispatchDraw. hasFill turns true once a term with
     * a colour is set and nothing here clears it, so a later term without a colour keeps the
     * earlier fill.
     */
    private boolean pressed;
    private boolean hasFill;

    /**
     * Corner radii for the fill and the press overlay, read from dimension resources in
     * onFinishInflate; they stay 0 until then.
     */
    private float radius;
    private float outerRadius;

    public SearchTermItem(Context context) {
        this(context, null);
    }

    public SearchTermItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTermItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the fill.
        setWillNotDraw(false);
        // Define the animator for showing this item.
        ObjectAnimator animX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);

        // The animators drive the scaleX and scaleY properties by name through the View setters,
        // so the item scales about its pivot point, the centre unless changed.
        showAnimator = new AnimatorSet();
        showAnimator.playTogether(animX, animY);
        showAnimator.setDuration(150);
        showAnimator.addListener(new SearchTermItemAnimationListener(this));

        // Define the animator for hiding this item.
        animX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
        animY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);

        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(animX, animY);
        hideAnimator.setDuration(150);
        // The shrink reports to SearchTermItemPostAnimationListener, and the grow reports to
        // SearchTermItemAnimationListener; each listener is attached once and serves every run.
        hideAnimator.addListener(new SearchTermItemPostAnimationListener(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.search_term_icon);
        textView = (TextView) findViewById(R.id.search_term_text);
        backgroundView = (ImageView) findViewById(R.id.search_term_background);

        radius = getResources().getDimension(R.dimen.search_suggestions_bubble_radius);
        outerRadius = getResources().getDimension(R.dimen.search_suggestions_bubble_outer_radius);
        // Translucent black in ARGB, so the overlay darkens whatever lies under pressBounds.
        pressPaint.setColor(0x33000000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass runs first so the measured width and height used below are set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //measure background image to the padded size of the view
        if (backgroundView != null) {
            // The background image is forced to exactly the padded content size, whatever the
            // RelativeLayout rules gave it. For example, a 200x60 item with 10 px padding gives
            // 180 wide and 40 high.
            int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            backgroundView.measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After RelativeLayout places the children, the background is moved onto the padded area,
        // whatever the layout rules gave it, matching the size forced in onMeasure.
        super.onLayout(changed, l, t, r, b);
        //layout background image
        if (backgroundView != null) {
            backgroundView.layout(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
        }
    }

    public void setSearchTerm(SearchTerm term) {
        boolean needsText = true;
        boolean isUser = false;
        // -1 means nothing was chosen. A subtype with no matching case, such as a location that is
        // neither country nor city, leaves the icon view showing its earlier image. With no colour
        // chosen, the earlier fill stays.
        int backgroundColorResource = -1;
        int iconResource = -1;
        // A type with no case here keeps the label visible and changes neither icon nor fill.
        switch (term.type) {
            case time:
                needsText = true;
                switch (term.getTimeType()) {
                    case morning:
                        backgroundColorResource = R.color.search_suggestion_morning;
                        iconResource = R.drawable.search_suggestion_icon_sunrise;
                        break;
                    case noon:
                    case midday:
                    case afternoon:
                        backgroundColorResource = R.color.search_suggestion_daytime;
                        iconResource = R.drawable.search_suggestion_icon_sun;
                        break;
                    case evening:
                    case nighttime:
                    case night:
                        backgroundColorResource = R.color.search_suggestion_nighttime;
                        iconResource = R.drawable.search_suggestion_icon_moon;
                        break;
                }
                break;
            case date:
                needsText = true;
                backgroundColorResource = R.color.search_suggestion_date;
                iconResource = R.drawable.search_suggestion_icon_calendar;
                break;
            case moment_type:
                // Moment types show only the icon, with no label.
                needsText = false;
                switch (term.getMomentType()) {
                    case place:
                        iconResource = R.drawable.search_suggestion_icon_place;
                        backgroundColorResource = R.color.moment_dot_place;
                        break;
                    case book:
                        iconResource = R.drawable.search_suggestion_icon_book;
                        backgroundColorResource = R.color.moment_dot_music;
                        break;
                    case music:
                        iconResource = R.drawable.search_suggestion_icon_music;
                        backgroundColorResource = R.color.moment_dot_music;
                        break;
                    case photo:
                    case video:
                        iconResource = R.drawable.search_suggestion_icon_camera;
                        backgroundColorResource = R.color.search_suggestion_photo;
                        break;
                    case movie:
                        iconResource = R.drawable.search_suggestion_icon_movie;
                        backgroundColorResource = R.color.moment_dot_music;
                        break;
                    case awake:
                        iconResource = R.drawable.search_suggestion_icon_sun;
                        backgroundColorResource = R.color.moment_ambient_dot_awake;
                        break;
                    case asleep:
                        iconResource = R.drawable.search_suggestion_icon_moon;
                        backgroundColorResource = R.color.moment_ambient_dot_asleep;
                        break;
                    case thought:
                        iconResource = R.drawable.search_suggestion_icon_thought;
                        backgroundColorResource = R.color.search_suggestion_thought;
                        break;
                    // Unlisted moment types fall back to the thought icon on the default moment
                    // colour.
                    default:
                        iconResource = R.drawable.search_suggestion_icon_thought;
                        backgroundColorResource = R.color.moment_dot_default;
                        break;
                }
                break;
            // No icon resource is set for users, so the icon view keeps its earlier image; the
            // picture goes into the background view below.
            case user:
                needsText = true;
                isUser = true;
                backgroundColorResource = R.color.search_suggestion_user;
                break;
            case place:
                needsText = true;
                iconResource = R.drawable.search_suggestion_icon_place;
                backgroundColorResource = R.color.moment_dot_place;
                break;
            case location:
                needsText = true;
                switch (term.getLocationType()) {
                    case country:
                        iconResource = R.drawable.search_suggestion_icon_globe;
                        break;
                    case city:
                        iconResource = R.drawable.search_suggestion_icon_city;
                        break;
                }
                // Every location gets this colour, even when no icon matched.
                backgroundColorResource = R.color.search_suggestion_location;
                break;
            case emotion:
                needsText = false;
                // Emotion terms take their icon from KirbyViewHelper and set no colour, so any
                // earlier fill stays.
                iconResource = KirbyViewHelper.getSearchSuggestionEmotionIcon(term.getEmotionType());
                break;
            case holiday:
                needsText = true;
                switch (term.getHolidayType()){
                    case easter:
                        iconResource = R.drawable.search_suggestion_icon_easter;
                        break;
                    case christmas:
                        iconResource = R.drawable.search_suggestion_icon_christmas;
                        break;
                    case halloween:
                        iconResource = R.drawable.search_suggestion_icon_halloween;
                        break;
                    case independence_day:
                        iconResource = R.drawable.search_suggestion_icon_fireworks;
                        break;
                    case labor_day:
                        iconResource = R.drawable.search_suggestion_icon_labor_day;
                        break;
                    case new_years:
                        iconResource = R.drawable.search_suggestion_icon_champagne;
                        break;
                    case st_patricks_day:
                        iconResource = R.drawable.search_suggestion_icon_clover;
                        break;
                    case thanksgiving:
                        iconResource = R.drawable.search_suggestion_icon_thanksgiving;
                        break;
                    case valentines_day:
                        iconResource = R.drawable.search_suggestion_icon_valentine;
                        break;
                    case memorial_day:
                        iconResource = R.drawable.search_suggestion_icon_dove;
                        break;
                    case hanukkah:
                        iconResource = R.drawable.search_suggestion_icon_hanukkah;
                        break;
                    case diwali:
                        iconResource = R.drawable.search_suggestion_icon_diwali;
                        break;
                    // Unlisted holidays get the calendar icon.
                    default:
                        iconResource = R.drawable.search_suggestion_icon_calendar;
                }
                backgroundColorResource = R.color.search_suggestion_holiday;
                break;
            case weather:
                needsText = true;
                switch (term.getWeatherType()) {
                    case hot:
                        iconResource = R.drawable.search_suggestion_icon_hot;
                        backgroundColorResource = R.color.search_suggestion_hot;
                        break;
                    case cloud:
                        iconResource = R.drawable.search_suggestion_icon_cloud;
                        backgroundColorResource = R.color.search_suggestion_cloud;
                        break;
                    case rain:
                        iconResource = R.drawable.search_suggestion_icon_rain;
                        backgroundColorResource = R.color.search_suggestion_rain;
                        break;
                    case snow:
                        iconResource = R.drawable.search_suggestion_icon_snow;
                        backgroundColorResource = R.color.search_suggestion_cold;
                        break;
                    case sun:
                        iconResource = R.drawable.search_suggestion_icon_sun;
                        backgroundColorResource = R.color.search_suggestion_morning;
                        break;
                    case cold:
                        iconResource = R.drawable.search_suggestion_icon_cold;
                        backgroundColorResource = R.color.search_suggestion_cold;
                        break;
                    case fog:
                        iconResource = R.drawable.search_suggestion_icon_fog;
                        backgroundColorResource = R.color.search_suggestion_cloud;
                        break;
                }
                break;
            case season:
                needsText = true;
                switch (term.getSeasonType()) {
                    case spring:
                        iconResource = R.drawable.search_suggestion_icon_sunflower;
                        backgroundColorResource = R.color.search_suggestion_spring;
                        break;
                    case summer:
                        iconResource = R.drawable.search_suggestion_icon_sun;
                        backgroundColorResource = R.color.search_suggestion_morning;
                        break;
                    case autumn:
                    case fall:
                        iconResource = R.drawable.search_suggestion_icon_leaf;
                        backgroundColorResource = R.color.search_suggestion_fall;
                        break;
                    case winter:
                        iconResource = R.drawable.search_suggestion_icon_snow;
                        backgroundColorResource = R.color.search_suggestion_cold;
                        break;
                }
                break;
            case birthday:
                needsText = true;
                iconResource = R.drawable.search_suggestion_icon_birthday;
                backgroundColorResource = R.color.search_suggestion_birthday;
                break;
        }
        // Hidden text leaves the bubble sized by the icon alone.
        if(needsText) {
            textView.setVisibility(VISIBLE);
            textView.setText(term.displayString);
        } else {
            textView.setVisibility(GONE);
        }
        if(iconResource != -1) {
            iconView.setImageResource(iconResource);
        }
        if(isUser) {
            // The user's medium-size picture is loaded into the background view, which onMeasure
            // and onLayout fit to the padded area.
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(backgroundView, term.getUser().mediumUrl);
            backgroundView.setVisibility(VISIBLE);
        } else {
            // Non-user terms hide the background view, so a reused item drops an earlier user's
            // picture.
            backgroundView.setVisibility(GONE);
        }
        if(backgroundColorResource != -1) {
            fillPaint.setColor(getContext().getResources().getColor(backgroundColorResource));
            hasFill = true;
        }
        // Left, top and bottom copy the item's own padding, while the right padding comes from a
        // user or default dimension. The float from getDimension is truncated by the cast.
        textView.setPadding(getPaddingLeft(), getPaddingTop(), (int)(isUser ? getContext().getResources().getDimension(R.dimen.feed_suggestion_item_user) :
                getContext().getResources().getDimension(R.dimen.feed_suggestion_item_default)), getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 200x60 item with 10 px padding on each side, contentBounds becomes (10,10) to
        // (190,50).
        contentBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        // Left and right are inset by the side padding and the bottom is cut by the same amount,
        // but the top stays at 0. With a side padding of 8 on a 200x60 item this gives (8,0) to
        // (192,52).
        pressBounds.set(getResources().getDimension(R.dimen.search_suggestion_padding_sides), 0f, w-getResources().getDimension(R.dimen.search_suggestion_padding_sides), h-getResources().getDimension(R.dimen.search_suggestion_padding_sides));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the overlay lands on top of the icon, text and picture.
        super.dispatchDraw(canvas);
        if (pressed) {
            canvas.drawRoundRect(pressBounds, outerRadius, outerRadius, pressPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the fill sits behind them.
        super.onDraw(canvas);
        if (hasFill) {

            canvas.drawRoundRect(contentBounds, radius, radius, fillPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel change pressed. Moves leave it as is, so a finger dragged off
        // the item keeps the overlay until up or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        // The event still reaches View.onTouchEvent, which does the usual press and click
        // handling; pressed here only drives the overlay.
        return super.onTouchEvent(event);
    }

    /**
     * Created once per item, so the same Runnable can be posted or removed again by reference.
     */
    final Runnable removeSelf = this::removeFromParent;

    private void removeFromParent() {
        // With no parent there is nothing to do, so running it twice is harmless.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(SearchTermItem.this);
        }
    }

    /**
     * Makes this item visible and hands its current bounds to a listener run on the next global layout.
     */
    public void showAtBounds() {
        setVisibility(VISIBLE);
        // The current edges are captured now, before the next layout moves the item, and handed to
        // SearchTermPositionAnimator.
        final ViewBounds bounds = new ViewBounds(getLeft(), getTop(), getRight(), getBottom());
        getViewTreeObserver().addOnGlobalLayoutListener(new SearchTermPositionAnimator(this, bounds));
    }

    /**
     * Shows this item once the next global layout has happened.
     */
    public void showAfterLayout(boolean fromLeft) {
        // Nothing changes here; fromLeft is passed on, and the work happens when that listener
        // runs on the next layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new SearchTermScaleInAnimator(this, fromLeft));
    }

    /**
     * Hides this item with an animation where it scales from 1 down to 0.
     */
    public void hideWithAnimation() {
        // Visibility and scale are forced to the start state, so an item that was hidden or
        // part-scaled always shrinks from full size; the hardware layer lets the view be redrawn
        // from a cached texture while it scales.
        setVisibility(VISIBLE);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setScaleX(1);
        setScaleY(1);
        hideAnimator.start();
    }

    /**
     * Returns true if this item is hiding, false otherwise.
     */
    public boolean isHiding() {
        // True only while the shrink is running; false before its first start and after it ends or
        // is cancelled.
        return hideAnimator != null && hideAnimator.isRunning();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchTermItem)) {
            return false;
        } else{
            // With a SearchTerm tag, two distinct items showing equal terms compare equal. Without
            // one, super.equals gives identity.
            if(ViewTags.getTag(this) instanceof SearchTerm){
                return ViewTags.getTag(this).equals(ViewTags.getTag(((SearchTermItem)o)));
            } else {
                return super.equals(o);
            }
        }
    }
}

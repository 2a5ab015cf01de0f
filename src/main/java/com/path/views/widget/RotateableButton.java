package com.path.views.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.path.R;

/**
 * TextView that draws its drawable and text itself, rotated by the set angle about a square
 * anchored by gravity and inset by margins.
 */
public class RotateableButton extends TextView {

	/*
		Indexed by 4 * (rotation / 90) + 2 * vertical gravity + horizontal gravity.
		1 anchors the drawable bounds at the left of the center square, 0 at the right.
	 */
	static final private int[] LAYOUT_TABLE = new int[]{
		1,0,1,0,
		1,1,0,0,
		0,1,0,1,
		0,0,1,1
	};

	/**
	 * Ordinals matter: START is 0 and END is 1, both in the LAYOUT_TABLE index and when XML
	 * integers index values().
	 */
	protected static enum Gravity  {
		START,
		END
	}
	
	//Rotation in degrees, kept within [0, 360)
	protected int rotation = 0;
	
	//The gravity of the button along the top to bottom edge.
	protected Gravity mVerticalGravity = Gravity.START;
	
	//The gravity of the button along the left to right edge.
	protected Gravity mHorizontalGravity = Gravity.START;
	
	//If this is true, the view and its margins are painted for debugging.
	boolean DEBUG_MODE = false;
	
	protected Drawable mDrawable;
	
	//Background of the state listener view, which follows this button's drawable state.
	protected Drawable mListenerBackground;
	
	protected boolean mActive = false;
	
	protected Paint mDebugBackgroundPaint;
	protected Paint mDebugMarginPaint;
	
	public Rect mMargins = new Rect(0,0,0,0);
	
	/**
	 * A positive id names a view that follows this button's visibility and drawable state, and -1
	 * disables it. The lookup requires the context to be an Activity.
	 */
	private int mStateListenerViewId = -1;
	
	/*
	 * Cache
	 */
	/**
	 * Size of one half of the side of the square
	 */
	protected int mHalfSize;
	/**
	 * Center of new rotated view
	 */
	protected int[] mCenter;
	/**
	 * Offset for the text
	 */
	protected int mTextX;
	protected int mTextY;
	
	protected int minHeight;
	protected int minWidth;
	/**
	 * Content height of the button, at least the drawable's minimum height
	 */
	protected int mContentHeight;
	/**
	 * Content width of the button, at least the drawable's minimum width
	 */
	protected int mContentWidth;
	
	protected Rect mTextBounds = new Rect();

	Rect mDrawBounds;

	public RotateableButton(Context context) {
		super(context);
		init(null);
	}

	public RotateableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public RotateableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		requestLayout();
		invalidate();
	}
	
	@Override
	public void setVisibility(int visibility) {
        final View target = getStateListenerView();
        if(target != null) target.setVisibility(visibility);
        super.setVisibility(visibility);
	}

	View getStateListenerView() {
		return (mStateListenerViewId > 0) ? ((Activity)this.getContext()).findViewById(mStateListenerViewId) : null;
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if(mDrawable != null && mDrawable.isStateful()) {
			if(mDrawable.setState(getDrawableState())) {
				requestLayout();
				invalidate();
			}
		}
		// The listener view's background is looked up once and then cached.
		if(mListenerBackground == null) {
	        View target = getStateListenerView();
	        if(target != null) mListenerBackground = target.getBackground();
		}
		if(mListenerBackground != null && mListenerBackground.isStateful()) {
			mListenerBackground.setState(getDrawableState());
			mListenerBackground.invalidateSelf();
		}
	}
	
	protected void measureTextBounds() {
		if(getText() == null || getText().length() < 1) {
			mTextBounds.left = mTextBounds.top = mTextBounds.bottom = mTextBounds.right = 0;
		} else {
			getPaint().getTextBounds(getText().toString(), 0, getText().length(), mTextBounds);
			// getTextBounds places top above the baseline as a negative value. The result keeps
			// width and ascent only: top -20, bottom 5, right 80 becomes (0, 0, 80, 20).
			mTextBounds.right = Math.abs(mTextBounds.right);
			mTextBounds.bottom = Math.abs(mTextBounds.top);
			mTextBounds.left = mTextBounds.top = 0;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A drawable must be set before measuring. The measure specs are ignored, and the size is
		// content plus margins.
		minHeight = mDrawable.getMinimumHeight();
		minWidth = mDrawable.getMinimumWidth();
		measureTextBounds();
		mContentWidth = getPaddingLeft()+ getPaddingRight() + mTextBounds.width();
		mContentWidth = Math.max(minWidth, mContentWidth);
		mContentHeight = getPaddingTop() + getPaddingBottom() + mTextBounds.height();
		mContentHeight = Math.max(minHeight, mContentHeight);
		int exactWidth = mContentWidth;
		int exactHeight = mContentHeight;
		exactWidth += (mMargins.left + mMargins.right);
		exactHeight += (mMargins.top + mMargins.bottom);
		// Quarter turns swap the sides: content 100x40 at rotation 90 measures 40x100.
		if ((rotation + 360) % 180 == 0) {
			setMeasuredDimension(exactWidth, exactHeight);
		} else {
			setMeasuredDimension(exactHeight, exactWidth);
		}
		computeCenter();
		// Example: rotation 90, vertical END, horizontal START gives 4 + 2 + 0 = 6, and
		// LAYOUT_TABLE[6] is 0. Angles between quarters round down to the lower quarter.
		int index = 4 * (rotation / 90) + 2 * mVerticalGravity.ordinal() + mHorizontalGravity.ordinal(); 
		int rotatedSide = LAYOUT_TABLE[index];
		
		Rect drawBounds = new Rect();
		// The bounds are content-width wide and one square side tall, with their left or right
		// edge flush with the square.
		if(rotatedSide == 1) {
			drawBounds.left = mCenter[0] - mHalfSize;
			drawBounds.right = drawBounds.left + mContentWidth;
		} else {
			drawBounds.right = mCenter[0] + mHalfSize;
			drawBounds.left = drawBounds.right - mContentWidth;
		}
		drawBounds.top = mCenter[1] - mHalfSize;
		drawBounds.bottom = mCenter[1] + mHalfSize;
		
		//Set up the text origin for this button
		mTextX = drawBounds.left + getPaddingLeft();
		// drawBounds.bottom - mHalfSize is the center y, so the baseline sits half the text height
		// below center.
		mTextY = (drawBounds.bottom - mHalfSize + mTextBounds.height() / 2);
		
		//Set the draw bounds
		mDrawBounds = drawBounds;
		mDrawable.setBounds(drawBounds);
	}
	
	//Extra drawable state merged while the button is active
	private static final int[] ACTIVE_STATE_SET = {2130772129};
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved because mergeDrawableStates needs room for the active state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if(mActive) {
			mergeDrawableStates(drawableState, ACTIVE_STATE_SET);
		}
		return drawableState;
	}
	
	/**
	 * Rotate the button to give it the illusion of an implicit rotation
	 * @param rotation
	 */
	public void setRotation(int rotation) {
		// Adding 360 first folds negative angles into range: -90 becomes 270.
		this.rotation = (rotation + 360) % 360;
		requestLayout();
		invalidate();
	}
	
	protected void init(AttributeSet attrs) {
		mDebugBackgroundPaint = new Paint();
		mDebugBackgroundPaint.setColor(Color.WHITE);
		mDebugMarginPaint = new Paint();
		mDebugMarginPaint.setColor(Color.RED);
		readAttributes(attrs);
	}
	
	/**
	 * Toggles the extra active drawable state
	 * @param active
	 */
	public void setActiveState(boolean active) {
		mActive = active;
		refreshDrawableState();
	}
	
	/**
	 * Set the box button drawable
	 * @param resId of the drawable
	 */
	public void setDrawable(int resId) {
		mDrawable = getResources().getDrawable(resId);
		requestLayout();
		invalidate();
	}
	
	/**
	 * Read gravities, margins, drawable and state listener view id from the XML attributes.
	 * @param attrs
	 */
	private void readAttributes(AttributeSet attrs) {
		if(attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_path_views_widget_RotateableButton); 
			// Gravity integers index Gravity.values(), so 0 is START and 1 is END.
			mHorizontalGravity = Gravity.values()[a.getInt(6, 0)];
			mVerticalGravity = Gravity.values()[a.getInt(7, 0)];
			mMargins = new Rect(0,0,0,0);
			mMargins.left = a.getDimensionPixelOffset(0, 0);
			mMargins.top = a.getDimensionPixelOffset(2, 0);
			mMargins.right = a.getDimensionPixelOffset(1, 0);
			mMargins.bottom = a.getDimensionPixelOffset(3, 0);
			mDrawable = a.getDrawable(4);
			mStateListenerViewId = a.getResourceId(5, -1);
			a.recycle();
		}
	}

	public void computeCenter() {
		// The square side is the shorter content side, centered at the gravity corner and inset by
		// the margins.
		mHalfSize = Math.min(mContentHeight, mContentWidth) / 2;
		mCenter =  new int[]{
				(mHorizontalGravity == Gravity.START) ? mMargins.left + mHalfSize : getMeasuredWidth() - mMargins.right - mHalfSize,
				(mVerticalGravity == Gravity.START) ? mMargins.top + mHalfSize : getMeasuredHeight() - mMargins.bottom - mHalfSize
		};
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(DEBUG_MODE) {
			canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mDebugBackgroundPaint);
			canvas.drawRect(0, 0, getMeasuredWidth(), mMargins.top, mDebugMarginPaint);
			canvas.drawRect(0, 0, mMargins.left, getMeasuredHeight(), mDebugMarginPaint);
			canvas.drawRect(0, mMargins.top + mContentHeight, getMeasuredWidth(), getMeasuredHeight(), mDebugMarginPaint);
			canvas.drawRect(mMargins.left + mContentWidth, 0, getMeasuredWidth(), getMeasuredHeight(), mDebugMarginPaint);
		}
		
		//Background menu button
		canvas.save();
		// Rotating about the square's center turns the drawable and the text together.
		canvas.rotate(rotation, mCenter[0], mCenter[1]);
		mDrawable.draw(canvas);
		
		//Text
		if(getText() != null && getText().length() > 0) {
			canvas.drawText(getText().toString(), mTextX, mTextY, getPaint());
		}
		canvas.restore();
	}
}

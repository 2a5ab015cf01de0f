/*
 * An image view that ignores its measure specs and always measures to a fixed size. It uses the
 * adjusted width and height when they are positive, otherwise MediaCardFragment's default card
 * dimensions. In square mode, the default, both sides use the width.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.base.fragments.MediaCardFragment;

public class MediaCardImageView extends ImageView {

    int adjustedMaxHeight = 0;
    int adjustedMaxWidth = 0;
    boolean modeSquare = true;

	public MediaCardImageView(Context context) {
		super(context);
	}

	public MediaCardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaCardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //we need to make sure this is exactly the size we want
        if(modeSquare){
            // The parent's constraints are never consulted; an adjusted width of 300 yields a
            // 300x300 view in square mode, whatever the height setting.
            setMeasuredDimension(getMaxMediaPopoverWidth(), getMaxMediaPopoverWidth());
        }else{
            setMeasuredDimension(getMaxMediaPopoverWidth(), getMaxMediaPopoverHeight());
        }
    }

    public void setAdjustedMaxHeight(int height){
        adjustedMaxHeight = height;
    }
    public void setAdjustedMaxWidth(int width){
        adjustedMaxWidth = width;
    }

    private int getMaxMediaPopoverHeight(){
        // Zero or a negative value selects the default size.
        if(adjustedMaxHeight > 0){
            return adjustedMaxHeight;
        }else{
            return MediaCardFragment.MEDIA_CARD_MAX_HEIGHT;
        }
    }

    private int getMaxMediaPopoverWidth(){
        if(adjustedMaxWidth > 0){
            return adjustedMaxWidth;
        }else{
            return MediaCardFragment.MEDIA_CARD_WIDTH;
        }
    }

    public void setModeSquare(boolean isSquare) {
        modeSquare = isSquare;
    }
}

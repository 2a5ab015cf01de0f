/*
 * Turns a single tap on a circular image into a click. It returns whether the image had a click
 * listener that ran.
 */
package com.path.base.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CircularImageView imageView;

    TapGestureListener(CircularImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return imageView.callOnClick();
    }

}

/*
 * Opens the fragment's moment menu when the image view reports a long-press event, passing the
 * fragment's activity and moment.
 */
package com.path.base.activities;

import android.view.MotionEvent;

import com.path.base.views.widget.LongClickListener;

class PhotoViewLongClickListener implements LongClickListener {
    final PhotoDialogFragment fragment;

    PhotoViewLongClickListener(PhotoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLongClickEvent(MotionEvent motionEvent) {
        fragment.momentMenu.show2(fragment.getActivity(), fragment.moment);
    }
}

/*
 * Opens the fragment's moment menu on a long press and returns true, telling Android the long
 * click was consumed.
 */
package com.path.base.activities;

import android.view.View;

class PhotoLongClickListener implements View.OnLongClickListener {
    final PhotoDialogFragment fragment;

    PhotoLongClickListener(PhotoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        fragment.momentMenu.show2(fragment.getActivity(), fragment.moment);
        return true;
    }
}

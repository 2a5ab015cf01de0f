package com.path.base.activities;

import android.view.View;

/**
 * Same action as the photo view long press, for plain views.
 */
class PhotoLongClickListener implements View.OnLongClickListener {
    final PhotoDialogFragment fragment;

    PhotoLongClickListener(PhotoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        fragment.eventBus3.bind(fragment.getActivity(), fragment.moment);
        fragment.eventBus3.show();
        // Consumes the event, so no click follows the long press.
        return true;
    }
}

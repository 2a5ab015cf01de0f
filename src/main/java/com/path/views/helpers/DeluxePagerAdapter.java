/*
 * Pager adapter for the picker's seen-by pages; tapping a user there dismisses the picker.
 */
package com.path.views.helpers;

import android.view.View;

import com.path.server.path.model2.User;

class DeluxePagerAdapter extends ReactionPagerAdapter {
    final DeluxeEmotionPicker picker;
    DeluxePagerAdapter(DeluxeEmotionPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onUserClick(View view, User user) {
        picker.dismiss();
    }
}

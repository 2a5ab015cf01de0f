/*
 * A one-shot layout listener that vertically centers the empty-state view in the fragment's
 * emptyContainer. It waits until the first child has a measured height and the container's parent
 * has a height, then unregisters itself. It computes a target height and pads the container
 * equally top and bottom, but only when the change exceeds minDifference.
 */
package com.path.base.fragments;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.path.R;
import com.path.common.util.CommonsViewUtils;

class ListPaddingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseAlphabeticalUsersListFragment fragment;

    final Activity activity;

    final int minDifference;

    ListPaddingLayoutListener(BaseAlphabeticalUsersListFragment baseAlphabeticalUsersListFragment, Activity activity, int i) {
        this.fragment = baseAlphabeticalUsersListFragment;
        this.activity = activity;
        this.minDifference = i;
    }

    @Override
    public void onGlobalLayout() {
        final int textViewHeight;
        // Proceeds only once the first child has been measured; otherwise the listener stays
        // registered and tries again on the next layout pass.
        if (fragment.emptyContainer.getChildCount() > 0 && (fragment.emptyContainer.getChildAt(0) instanceof View && fragment.emptyContainer.getChildAt(0).getMeasuredHeight() > 0)) {
            View emptyView = fragment.emptyContainer.getChildAt(0);
            ViewParent parent = fragment.emptyContainer.getParent();
            if (!(parent instanceof ViewGroup)) {
                // Returning here skips the unregister step, so the next layout pass retries.
                return;
            }
            int height = ((ViewGroup) parent).getHeight();
            // A parent with no height yet is likewise retried later.
            if ((height <= 0)) {
                return;
            }
            // removeOnGlobalLayoutListener exists from API 16 on; older devices use the earlier
            // removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fragment.emptyContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            else {
                fragment.emptyContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // Target = max(child height + 80dp, parent height - container top - status bar -
            // action bar). Example: 1920 - 200 - 75 - 168 = 1477 against 300 + 240 = 540 at 3x
            // density, giving 1477.
            final int listPaddingTop = Math.max(emptyView.getMeasuredHeight() + CommonsViewUtils.dpToPx(80.0f), height - fragment.emptyContainer.getTop() - CommonsViewUtils.getStatusBarHeight(activity) - fragment.getResources().getDimensionPixelSize(R.dimen.actionbar_height));
            // Differences of minDifference or less leave the padding untouched.
            if (Math.abs(fragment.emptyContainer.getHeight() - listPaddingTop) > minDifference) {
                // The space left over goes half above and half below. Example: (1477 - 300) / 2 =
                // 588.5, which rounds to 589.
                textViewHeight = Math.round((listPaddingTop - emptyView.getMeasuredHeight()) / 2.0f);
                fragment.emptyContainer.setPadding(0, textViewHeight, 0, textViewHeight);
            }
        }
    }
}

/*
 * Finishes the filter-name flash: when the entry animation ends, it posts work through
 * ThreadUtil.post2. That work fades the name out with filter_name_out, hides it, and clears
 * filterAnimating.
 */
package com.path.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.path.R;
import com.path.base.util.ThreadUtil;

class FilterNameAnimationListener implements Animation.AnimationListener {
    final FilterChangeListener holder;

    FilterNameAnimationListener(FilterChangeListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FilterNameAnimationListener self = this;
        // The hide step is posted through ThreadUtil.post2 rather than run inside the end
        // callback.
        ThreadUtil.post2(() -> self.hideFilterName());
    }

    private void hideFilterName() {
        Animation animation = AnimationUtils.loadAnimation(holder.activity.context, R.anim.filter_name_out);
        holder.activity.filterNameView.setAnimation(animation);
        holder.activity.filterNameView.setVisibility(View.GONE);
        // The flag is cleared last, after the view is set to GONE.
        holder.activity.filterAnimating.set(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //do nothing
    }
}

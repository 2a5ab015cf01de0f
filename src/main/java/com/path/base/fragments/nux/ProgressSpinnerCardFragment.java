/*
 * Card fragment that adds no extra layout, shows its content container once the base view is set
 * up, and animates with a plain PopoverAnimationHelper built for this fragment.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;
import android.view.View;

import com.path.base.popover.PopoverAnimationHelper;

public class ProgressSpinnerCardFragment extends BaseCardFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getContentContainer().setVisibility(View.VISIBLE);
    }

    @Override
    protected int getExtraLayoutResId() {
        return 0;
    }

    @Override
    protected PopoverAnimationHelper createAnimationHelper() {
        return new PopoverAnimationHelper(this);
    }
}

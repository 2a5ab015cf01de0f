package com.path.base.tasks;

import android.view.View;

class BaseSearchBoxHelper$2 implements View.OnClickListener {
    final BaseSearchBoxHelper helper;

    BaseSearchBoxHelper$2(BaseSearchBoxHelper paramBaseSearchBoxHelper) {
        this.helper = paramBaseSearchBoxHelper;
    }

    /**
     * Clears the box, then expands it.
     */
    public void onClick(View paramView) {
        helper.onClear();
        helper.expand();
    }
}

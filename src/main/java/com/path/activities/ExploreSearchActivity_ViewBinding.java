/*
 * Butter Knife binding that looks up the tab layout and view pager by id in the given view and
 * assigns them to the activity. unbind clears them and drops the target.
 */
package com.path.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.TabLayout;

public class ExploreSearchActivity_ViewBinding implements Unbinder {
    private com.path.activities.ExploreSearchActivity target;

    public ExploreSearchActivity_ViewBinding(com.path.activities.ExploreSearchActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        com.path.activities.ExploreSearchActivity target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}

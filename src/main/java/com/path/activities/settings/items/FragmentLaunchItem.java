/*
 * Row that, when tapped, opens a given fragment class through the settings fragment, with its
 * title taken from the resource id passed in.
 */
package com.path.activities.settings.items;

import com.path.activities.settings.KirbySettingsFragment;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.fragments.settings.bubble.ClickableItem;

public class FragmentLaunchItem extends ClickableItem {
    private final KirbySettingsFragment fragment;
    private final Class<? extends ActionBarFragment> fragmentClass;
    private final int titleRes;

    public FragmentLaunchItem(KirbySettingsFragment fragment, Class<? extends ActionBarFragment> fragmentClass, int titleRes) {
        this.fragment = fragment;
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
    }

    @Override
    public void onItemClick() {
        fragment.openFragment(fragmentClass);
        // Runs after openFragment returns, leaving the row enabled whatever state it was in.
        setEnabled(true);
    }

    @Override
    public int getTitleResId() {
        return titleRes;
    }
}

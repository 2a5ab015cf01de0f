/*
 * Lets the search action view expand, but collapsing it finishes the fragment's activity and
 * returns false, which keeps the menu item from collapsing.
 */
package com.path.base.activities.composers;

import android.view.MenuItem;

class SearchCollapseListener implements MenuItem.OnActionExpandListener {
    final BaseSearchAndComposeFragment fragment;

    SearchCollapseListener(BaseSearchAndComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.getBaseActivity().finish();
        return false;
    }
}

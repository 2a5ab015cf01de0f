/*
 * Fragment shown inside MainActivity with an empty layout, no title, no menu item title and a menu
 * click that does nothing. newIntent builds its launch intent through BaseActivity.createIntent
 * with an EntryUri and adds the isNewUser flag as a boolean extra.
 */
package com.path.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.fragments.ActionBarFragment;
import com.path.internaluri.providers.EntryUri;

public class EntryPointFragment extends ActionBarFragment {
    public static Intent newIntent(Context context, boolean isNewUser) {
        return BaseActivity
                .createIntent(context, MainActivity.class, EntryPointFragment.class, new EntryUri(), null)
                .putExtra("isNewUser", isNewUser);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override protected int getLayoutId() { return R.layout.empty_fragment; }
    @Override protected void onMenuItemClicked() {}
    @Override protected String getTitle3() { return null; }
    @Override protected String getMenuItemTitle() { return null; }
}

/*
 * Hosts FriendRequestsFragment, taken from the layout, under the friend suggestions title, with no
 * next button action. Back is offered to the fragment first; if the fragment does not handle it,
 * the activity returns RESULT_OK and closes with a slide-out animation.
 */
package com.path.activities;

import android.app.Activity;
import android.os.Bundle;

import com.path.R;
import com.path.base.activities.TitledActivity;

public class FriendSuggestionsActivity extends TitledActivity {
    private FriendRequestsFragment friendRequestsFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendRequestsFragment = (FriendRequestsFragment) getSupportFragmentManager().findFragmentById(R.id.friend_requests_fragment);
    }

    @Override
    protected String provideTitle() {
        return getString(R.string.friend_suggestions);
    }

    @Override
    protected String getNextTitle() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // The result and the animation apply only when the fragment does not consume the press,
        // and the fragment's field must already have been set in onCreate.
        if (!friendRequestsFragment.onBackPressed()) {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.friend_requests_activity;
    }
    @Override
    protected void onNextSelected() {

    }
}

/*
 * Hosts one BaseFragment, chosen by getFragmentClass and built with getInternalUri, in the
 * window's content area. The fragment is added only on first creation, because the fragment
 * manager recreates it after a restart. An OverlayPlayer gets the back press first and is paused
 * and resumed with the activity.
 */
package com.path.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.path.activities.feed.PersistentFeedFragment;
import com.path.events.bus.NavigationBus;
import com.path.views.helpers.OverlayPlayer;

import roboguice.util.Ln;

public class FragmentActivity extends BaseFragmentActivity {
    private OverlayPlayer overlayPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate installs any content.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        // A subclass hook that runs before super.onCreate, for work that must happen before the
        // base setup.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        overlayPlayer = new OverlayPlayer(this);
        if (savedInstanceState == null) {
            Class<? extends BaseFragment> clazz = getFragmentClass();
            try {
                BaseFragment fragment = BaseFragment.createFragment(clazz, getInternalUri());
                if ((Object) fragment instanceof PersistentFeedFragment || (Object) fragment instanceof NotFriendFragment) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            } catch (Exception e) {
                Ln.e(e, "Unable to start fragment %s", clazz);
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NavigationBus.postUpdateActionBar();
        setSupportProgressBarIndeterminateVisibility(false);
    }

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onBackPressed() {
        // The overlay returns true when it consumed the press; otherwise normal back handling
        // applies.
        if (!overlayPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        overlayPlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overlayPlayer.onPause();
    }
}
